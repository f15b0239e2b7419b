/*
 * Stand-in for the Cloud Spanner service, which can't be had here: a plain `Spanner`
 * implementation, served through the project's own `SpannerHandler`, for the example and the
 * tests. Sessions and transaction ids are kept in memory; the SQL work goes to a private in-memory
 * H2 database. The real service makes tables through its admin API, which this project doesn't
 * hold, so here tables are made by sending `CREATE TABLE` through `executeSql`.
 */
package stubs

import akka.NotUsed
import akka.grpc.GrpcServiceException
import akka.stream.scaladsl.Source
import com.google.protobuf.ByteString
import com.google.protobuf.empty.Empty
import com.google.protobuf.struct.{ ListValue, NullValue, Struct, Value }
import com.google.protobuf.timestamp.Timestamp
import com.google.spanner.v1._
import io.grpc.Status

import java.sql.{ Connection, DriverManager, PreparedStatement, SQLException, Types, ResultSet => JdbcResultSet }
import java.time.{ Instant, LocalDate, OffsetDateTime, ZoneOffset }
import java.util.{ Base64, UUID }
import scala.collection.mutable
import scala.concurrent.Future
import scala.util.matching.Regex
import scala.util.{ Failure, Try, Using }

class SpannerStandIn extends Spanner {

  /**
   * One private database for each instance; every call holds the lock of its first connection while
   * it works. Each open transaction has a connection of its own, which holds its changes until commit.
   */
  private val url = s"jdbc:h2:mem:${UUID.randomUUID()};DATABASE_TO_UPPER=FALSE;TIME ZONE=UTC"
  private val connection = DriverManager.getConnection(url)
  private val sessions = mutable.Map.empty[String, Session]
  private val transactions = mutable.Map.empty[ByteString, Connection]

  /** A quoted SQL string, kept as it is, or a `@name` parameter. */
  private val literalOrParameter = "'(?:[^']|'')*'|@(\\w+)".r

  def createSession(in: CreateSessionRequest): Future[Session] =
    answer(newSession(in.database, in.session))

  def batchCreateSessions(in: BatchCreateSessionsRequest): Future[BatchCreateSessionsResponse] =
    // Exactly sessionCount sessions are always made here, whereas Spanner may return fewer
    // sessions than were asked for.
    answer(BatchCreateSessionsResponse(Seq.fill(in.sessionCount)(newSession(in.database, in.sessionTemplate))))

  def getSession(in: GetSessionRequest): Future[Session] = answer(session(in.name))

  def listSessions(in: ListSessionsRequest): Future[ListSessionsResponse] =
    // The page size, page token and filter of the request are ignored, and all matching sessions
    // come back in one response, unlike Spanner, which pages the list.
    answer(ListSessionsResponse(sessions.values.filter(_.name.startsWith(s"${in.database}/sessions/")).toSeq.sortBy(_.name)))

  def deleteSession(in: DeleteSessionRequest): Future[Empty] =
    answer { sessions.remove(session(in.name).name); Empty() }

  def executeSql(in: ExecuteSqlRequest): Future[ResultSet] =
    answer { session(in.session); run(in.sql, in.params, in.paramTypes, connectionOf(in.transaction)) }

  def executeStreamingSql(in: ExecuteSqlRequest): Source[PartialResultSet, NotUsed] = stream(executeSql(in))

  def executeBatchDml(in: ExecuteBatchDmlRequest): Future[ExecuteBatchDmlResponse] =
    // Batch DML runs here with any transaction selector or none, whereas Spanner accepts it only
    // in a read-write transaction.
    answer {
      session(in.session)
      val on = connectionOf(in.transaction)
      val resultSets = Vector.newBuilder[ResultSet]
      val failure = in.statements.iterator
        .map(statement => Try(run(statement.sql, statement.params, statement.paramTypes, on)).map(resultSets += _))
        .collectFirst { case Failure(error) => grpcError(error).status }
      ExecuteBatchDmlResponse(
        resultSets.result(),
        Some(failure.fold(com.google.rpc.Status())(status =>
          com.google.rpc.Status(status.getCode.value, Option(status.getDescription).getOrElse("")))))
    }

  def read(in: ReadRequest): Future[ResultSet] =
    answer {
      session(in.session)
      val key = primaryKey(in.table, in.index)
      val (condition, keyValues) = keyCondition(in.table, key, in.keySet)
      val limit = if (in.limit > 0) Seq(Value(Value.Kind.StringValue(in.limit.toString)) -> TypeCode.INT64) else Nil
      execute(
        s"SELECT ${in.columns.map(quote).mkString(", ")} FROM ${quote(in.table)}$condition" +
          s" ORDER BY ${key.map(quote).mkString(", ")}${if (limit.isEmpty) "" else " LIMIT ?"}",
        keyValues ++ limit,
        connectionOf(in.transaction))
    }

  def streamingRead(in: ReadRequest): Source[PartialResultSet, NotUsed] = stream(read(in))

  /**
   * The transaction options are ignored, so a transaction begun as read-only gets a writable
   * connection and accepts DML here, which Spanner refuses in a read-only transaction.
   */
  def beginTransaction(in: BeginTransactionRequest): Future[Transaction] =
    answer {
      session(in.session)
      val id = ByteString.copyFromUtf8(UUID.randomUUID().toString)
      val on = DriverManager.getConnection(url)
      on.setAutoCommit(false)
      transactions(id) = on
      Transaction(id = id)
    }

  /** Applies all the mutations, with the transaction's own changes, in one H2 transaction, or none of them. */
  def commit(in: CommitRequest): Future[CommitResponse] =
    answer {
      session(in.session)
      val on = in.transaction.transactionId.fold(connection)(forgetTransaction)
      on.setAutoCommit(false)
      try {
        in.mutations.foreach(applyMutation(_, on))
        on.commit()
      } catch {
        case error: Throwable =>
          on.rollback()
          throw error
      } finally if (on eq connection) connection.setAutoCommit(true) else on.close()
      CommitResponse(commitTimestamp = Some(now()))
    }

  def rollback(in: RollbackRequest): Future[Empty] =
    answer { session(in.session); Using.resource(forgetTransaction(in.transactionId))(_.rollback()); Empty() }

  /** One partition: a query or read sent with its token runs whole. */
  def partitionQuery(in: PartitionQueryRequest): Future[PartitionResponse] =
    answer { session(in.session); onePartition() }

  def partitionRead(in: PartitionReadRequest): Future[PartitionResponse] =
    answer { session(in.session); onePartition() }

  private def answer[Result](work: => Result): Future[Result] =
    Future.fromTry(Try(connection.synchronized(work)).recoverWith { case error => Failure(grpcError(error)) })

  private def grpcError(error: Throwable): GrpcServiceException = error match {
    case grpc: GrpcServiceException => grpc
    // Every H2 error becomes INVALID_ARGUMENT, so inserting a row whose key already exists fails
    // here with that code rather than with ALREADY_EXISTS as in Spanner.
    case sql: SQLException => new GrpcServiceException(Status.INVALID_ARGUMENT.withDescription(sql.getMessage))
    case other => new GrpcServiceException(Status.INTERNAL.withDescription(other.toString))
  }

  private def notFound(what: String) = new GrpcServiceException(Status.NOT_FOUND.withDescription(s"$what not found"))

  private def now(): Timestamp = {
    val instant = Instant.now()
    Timestamp(instant.getEpochSecond, instant.getNano)
  }

  private def newSession(database: String, template: Option[Session]): Session = {
    val created = Session(
      name = s"$database/sessions/${UUID.randomUUID()}",
      labels = template.map(_.labels).getOrElse(Map.empty),
      createTime = Some(now()))
    // Sessions stay until they are deleted, whereas Spanner removes sessions that have been idle
    // for about an hour.
    sessions(created.name) = created
    created
  }

  private def session(name: String): Session = sessions.getOrElse(name, throw notFound(s"Session $name"))

  private def forgetTransaction(id: ByteString): Connection =
    transactions.remove(id).getOrElse(throw notFound(s"Transaction ${id.toStringUtf8}"))

  /** The connection of the transaction that the selector names, or the shared one. */
  private def connectionOf(selector: Option[TransactionSelector]): Connection =
    selector.flatMap(_.selector.id).fold(connection)(id =>
      transactions.getOrElse(id, throw notFound(s"Transaction ${id.toStringUtf8}")))

  private def onePartition() =
    PartitionResponse(Seq(Partition(ByteString.copyFromUtf8(UUID.randomUUID().toString))))

  private def stream(result: Future[ResultSet]): Source[PartialResultSet, NotUsed] =
    Source.future(result).mapConcat { resultSet =>
      (PartialResultSet(metadata = resultSet.metadata) +: resultSet.rows.map(row => PartialResultSet(values = row.values))) ++
        resultSet.stats.map(stats => PartialResultSet(stats = Some(stats)))
    }

  /** Runs Spanner SQL on H2, each `@name` in it bound as a JDBC parameter from `params`. */
  private def run(sql: String, params: Option[Struct], paramTypes: Map[String, Type], on: Connection): ResultSet = {
    val values = params.map(_.fields).getOrElse(Map.empty)
    val bound = literalOrParameter.findAllMatchIn(sql).flatMap(found => Option(found.group(1))).map { name =>
      val value = values.getOrElse(
        name, throw new GrpcServiceException(Status.INVALID_ARGUMENT.withDescription(s"No value for @$name")))
      value -> paramTypes.get(name).fold[TypeCode](TypeCode.TYPE_CODE_UNSPECIFIED)(_.code)
    }.toSeq
    execute(
      literalOrParameter.replaceAllIn(sql, found => if (found.group(1) == null) Regex.quoteReplacement(found.matched) else "?"),
      bound,
      on)
  }

  private def execute(sql: String, values: Seq[(Value, TypeCode)], on: Connection): ResultSet =
    Using.resource(on.prepareStatement(sql)) { statement =>
      values.zipWithIndex.foreach { case ((value, code), index) => bind(statement, index + 1, value, code) }
      if (statement.execute()) resultSetOf(statement.getResultSet)
      else ResultSet(stats = Some(ResultSetStats(rowCount = ResultSetStats.RowCount.RowCountExact(statement.getUpdateCount))))
    }

  private def bind(statement: PreparedStatement, index: Int, value: Value, code: TypeCode): Unit =
    value.kind match {
      case Value.Kind.NullValue(_) => statement.setObject(index, null)
      case Value.Kind.BoolValue(bool) => statement.setBoolean(index, bool)
      case Value.Kind.NumberValue(number) => statement.setDouble(index, number)
      case Value.Kind.StringValue(text) =>
        code match {
          case TypeCode.INT64 => statement.setLong(index, text.toLong)
          case TypeCode.FLOAT64 => statement.setDouble(index, text.toDouble)
          case TypeCode.BYTES => statement.setBytes(index, Base64.getDecoder.decode(text))
          case TypeCode.DATE => statement.setObject(index, LocalDate.parse(text))
          case TypeCode.TIMESTAMP => statement.setObject(index, Instant.parse(text).atOffset(ZoneOffset.UTC))
          case _ => statement.setString(index, text)
        }
      // List and struct values, which carry ARRAY and STRUCT parameters in Spanner, are refused
      // here with INVALID_ARGUMENT.
      case other =>
        throw new GrpcServiceException(Status.INVALID_ARGUMENT.withDescription(s"Unsupported value $other"))
    }

  private def typeCodeOf(jdbcType: Int): TypeCode = jdbcType match {
    case Types.BIGINT | Types.INTEGER | Types.SMALLINT | Types.TINYINT => TypeCode.INT64
    case Types.DOUBLE | Types.FLOAT | Types.REAL => TypeCode.FLOAT64
    case Types.BOOLEAN => TypeCode.BOOL
    case Types.VARBINARY | Types.BINARY | Types.LONGVARBINARY | Types.BLOB => TypeCode.BYTES
    case Types.DATE => TypeCode.DATE
    case Types.TIMESTAMP | Types.TIMESTAMP_WITH_TIMEZONE => TypeCode.TIMESTAMP
    case _ => TypeCode.STRING
  }

  private def rowsOf[Row](rows: JdbcResultSet)(row: JdbcResultSet => Row): Vector[Row] =
    Iterator.continually(rows).takeWhile(_.next()).map(row).toVector

  private def resultSetOf(rows: JdbcResultSet): ResultSet = {
    val columns = 1 to rows.getMetaData.getColumnCount
    val codes = columns.map(column => typeCodeOf(rows.getMetaData.getColumnType(column)))
    val rowType = StructType(columns.map(column =>
      StructType.Field(rows.getMetaData.getColumnLabel(column), Some(Type(codes(column - 1))))))
    ResultSet(
      metadata = Some(ResultSetMetadata(rowType = Some(rowType))),
      rows = rowsOf(rows)(row => ListValue(columns.map(column => valueOf(row, column, codes(column - 1))))))
  }

  /** INT64, DATE and STRING travel as strings, BYTES as base64, TIMESTAMP in RFC 3339 form. */
  private def valueOf(row: JdbcResultSet, column: Int, code: TypeCode): Value =
    if (row.getObject(column) == null) Value(Value.Kind.NullValue(NullValue.NULL_VALUE))
    else
      Value(code match {
        case TypeCode.FLOAT64 => Value.Kind.NumberValue(row.getDouble(column))
        case TypeCode.BOOL => Value.Kind.BoolValue(row.getBoolean(column))
        case TypeCode.BYTES => Value.Kind.StringValue(Base64.getEncoder.encodeToString(row.getBytes(column)))
        case TypeCode.TIMESTAMP =>
          Value.Kind.StringValue(row.getObject(column, classOf[OffsetDateTime]).toInstant.toString)
        case _ => Value.Kind.StringValue(row.getString(column))
      })

  private def quote(identifier: String): String = "\"" + identifier.replace("\"", "\"\"") + "\""

  private def columnTypes(table: String): Map[String, TypeCode] =
    rowsOf(connection.getMetaData.getColumns(null, null, table, null))(column =>
      column.getString("COLUMN_NAME") -> typeCodeOf(column.getInt("DATA_TYPE"))).toMap

  /** The columns of the table's primary key, or of the named index. */
  private def primaryKey(table: String, index: String = ""): Seq[String] = {
    val key =
      if (index.isEmpty) rowsOf(connection.getMetaData.getPrimaryKeys(null, null, table))(column =>
        column.getInt("KEY_SEQ") -> column.getString("COLUMN_NAME")).sortBy(_._1).map(_._2)
      else rowsOf(connection.getMetaData.getIndexInfo(null, null, table, false, false))(column =>
        (column.getString("INDEX_NAME"), column.getInt("ORDINAL_POSITION"), column.getString("COLUMN_NAME")))
        .filter(_._1 == index).sortBy(_._2).map(_._3)
    if (key.isEmpty) throw notFound(if (index.isEmpty) s"Primary key of table $table" else s"Index $index of table $table")
    key
  }

  private def keyMatch(key: Seq[String]): String = key.map(column => s"${quote(column)} = ?").mkString(" AND ")

  /**
   * A WHERE clause for the key set over the given key columns, with its values: all rows, or the
   * rows of the listed keys and of the key ranges, where a range's bound compares the leading key
   * columns that it lists. The key columns are looked up only when the key set needs them.
   */
  private def keyCondition(table: String, keyColumns: => Seq[String], keySet: Option[KeySet]): (String, Seq[(Value, TypeCode)]) =
    keySet match {
      case Some(keys) if keys.all => ("", Nil)
      case _ =>
        val key = keyColumns
        val keys = keySet.fold(Seq.empty[ListValue])(_.keys)
        val types = key.map(columnTypes(table))
        val ranges = keySet.fold(Seq.empty[KeyRange])(_.ranges).map { range =>
          val bounds = (range.startKeyType.startClosed.map(_ -> ">=") ++ range.startKeyType.startOpen.map(_ -> ">") ++
            range.endKeyType.endClosed.map(_ -> "<=") ++ range.endKeyType.endOpen.map(_ -> "<")).toSeq
            .filter(_._1.values.nonEmpty)
          (("TRUE" +: bounds.map { case (prefix, operator) =>
            s"(${key.take(prefix.values.size).map(quote).mkString(", ")}) $operator (${prefix.values.map(_ => "?").mkString(", ")})"
          }).mkString("(", " AND ", ")"), bounds.flatMap(_._1.values.zip(types)))
        }
        ((" WHERE FALSE" +: (keys.map(_ => s"(${keyMatch(key)})") ++ ranges.map(_._1))).mkString(" OR "),
         keys.flatMap(_.values.zip(types)) ++ ranges.flatMap(_._2))
    }

  private def applyMutation(mutation: Mutation, on: Connection): Unit = mutation.operation match {
    case Mutation.Operation.Insert(write) =>
      val insert = insertInto(write)
      typedRows(write, write.columns).foreach(execute(insert, _, on))
    case Mutation.Operation.InsertOrUpdate(write) =>
      val merge = insertInto(write, "MERGE")
      typedRows(write, write.columns).foreach(execute(merge, _, on))
    case Mutation.Operation.Update(write) =>
      val key = primaryKey(write.table)
      val others = write.columns.filterNot(key.contains)
      val update =
        s"UPDATE ${quote(write.table)} SET ${others.map(column => s"${quote(column)} = ?").mkString(", ")} WHERE ${keyMatch(key)}"
      typedRows(write, others ++ key).zip(write.values).foreach { case (values, row) =>
        if (execute(update, values, on).getStats.getRowCountExact == 0)
          throw notFound(s"Row ${row.values.mkString(", ")} of ${write.table}")
      }
    case Mutation.Operation.Replace(write) =>
      val key = primaryKey(write.table)
      val delete = s"DELETE FROM ${quote(write.table)} WHERE ${keyMatch(key)}"
      val insert = insertInto(write)
      typedRows(write, key).zip(typedRows(write, write.columns)).foreach { case (key, values) =>
        execute(delete, key, on)
        execute(insert, values, on)
      }
    case Mutation.Operation.Delete(delete) =>
      val (condition, keyValues) = keyCondition(delete.table, primaryKey(delete.table), delete.keySet)
      execute(s"DELETE FROM ${quote(delete.table)}$condition", keyValues, on)
    case Mutation.Operation.Empty => ()
  }

  private def insertInto(write: Mutation.Write, command: String = "INSERT"): String =
    s"$command INTO ${quote(write.table)} (${write.columns.map(quote).mkString(", ")})" +
      s" VALUES (${write.columns.map(_ => "?").mkString(", ")})"

  /** Each row's values for the given columns, in their order, typed by the table's columns. */
  private def typedRows(write: Mutation.Write, columns: Seq[String]): Seq[Seq[(Value, TypeCode)]] = {
    val types = columnTypes(write.table)
    write.values.map { row =>
      val byColumn = write.columns.zip(row.values).toMap
      columns.map(column => byColumn(column) -> types(column))
    }
  }
}
