package com.google.spanner.v1

import akka.actor.ActorSystem
import akka.grpc.GrpcClientSettings
import akka.http.scaladsl.Http
import akka.stream.scaladsl.Sink
import com.google.protobuf.ByteString
import com.google.protobuf.struct.{ ListValue, NullValue, Struct, Value }
import com.google.spanner.v1.ExecuteBatchDmlRequest.Statement
import io.grpc.Status
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{ AfterAll, Test, TestInstance }

import scala.concurrent.duration._
import scala.concurrent.{ Await, Future }

/** Each job through `SpannerClient`, gRPC on 127.0.0.1 and `SpannerHandler`, served by the stand-in. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SpannerClientTest {

  private implicit val system: ActorSystem = ActorSystem("SpannerClientTest")
  private val port =
    await(Http().newServerAt("127.0.0.1", 0).bind(SpannerHandler(new stubs.SpannerStandIn))).localAddress.getPort
  private val client = newClient()
  private val database = "projects/p/instances/i/databases/d"

  @AfterAll
  def stop(): Unit = await(system.terminate())

  /**
   * Builds a separate client; the power API test closes its own client while the shared one stays
   * open.
   */
  private def newClient() =
    SpannerClient(GrpcClientSettings.connectToServiceAt("127.0.0.1", port).withTls(false))

  private def await[Result](future: Future[Result]): Result = Await.result(future, 30.seconds)

  /**
   * Asserts that the future fails and returns the failure's gRPC code; Status.fromThrowable
   * searches the cause chain and gives UNKNOWN if it finds no status.
   */
  private def failureOf(future: Future[_]): Status.Code =
    Status.fromThrowable(assertThrows(classOf[Throwable], () => { await(future); () })).getCode

  /**
   * INT64, DATE, TIMESTAMP and BYTES values travel as strings, as the expected rows below show,
   * while FLOAT64 and BOOL use NumberValue and BoolValue.
   */
  private def text(value: String) = Value(Value.Kind.StringValue(value))
  private def row(values: String*) = ListValue(values.map(text))
  /**
   * This is the value expected for columns that a write left unset.
   */
  private val nullValue = Value(Value.Kind.NullValue(NullValue.NULL_VALUE))

  private def newSession(): String = await(client.createSession(CreateSessionRequest(database))).name

  private def execute(session: String, sql: String): ResultSet =
    await(client.executeSql(ExecuteSqlRequest(session = session, sql = sql)))

  private def rowsOf(resultSet: ResultSet): Seq[Seq[Value]] = resultSet.rows.map(_.values)

  @Test
  def sessions(): Unit = {
    // The test uses its own database name so that listing shows only the sessions created here;
    // the newSession call below uses the shared database and must not appear in the list.
    val ownDatabase = s"$database-sessions"
    val created = await(client.createSession(CreateSessionRequest(ownDatabase, Some(Session(labels = Map("env" -> "test"))))))
    assertTrue(created.name.startsWith(s"$ownDatabase/sessions/"))
    assertEquals(Map("env" -> "test"), created.labels)
    assertTrue(created.createTime.isDefined)
    val batch = await(client.batchCreateSessions(
      BatchCreateSessionsRequest(ownDatabase, Some(Session(labels = Map("pool" -> "b"))), sessionCount = 2))).session
    // Each of the two batch-created sessions gets the template's labels.
    assertEquals(Seq(Map("pool" -> "b"), Map("pool" -> "b")), batch.map(_.labels))
    assertEquals(created, await(client.getSession(GetSessionRequest(created.name))))
    newSession()
    val listed = await(client.listSessions(ListSessionsRequest(ownDatabase))).sessions
    assertEquals((created +: batch).map(_.name).toSet, listed.map(_.name).toSet)

    await(client.deleteSession(DeleteSessionRequest(created.name)))
    // After deletion the session is gone for every call, so both a lookup and a query on it fail
    // with NOT_FOUND.
    assertEquals(Status.Code.NOT_FOUND, failureOf(client.getSession(GetSessionRequest(created.name))))
    assertEquals(Status.Code.NOT_FOUND, failureOf(client.executeSql(ExecuteSqlRequest(created.name, sql = "SELECT 1"))))
  }

  @Test
  def sqlQueriesWithParametersAndDml(): Unit = {
    val session = newSession()
    execute(session, "CREATE TABLE People (Id BIGINT PRIMARY KEY, Name VARCHAR(50), Score DOUBLE, " +
      "Active BOOLEAN, Born DATE, Seen TIMESTAMP, Photo VARBINARY(8))")
    // The second statement binds parameters: photo is typed BYTES and given as base64 text, while
    // name has no type entry. Only Id, Name and Photo are inserted, so the other columns of row 2
    // stay null.
    val inserted = await(client.executeBatchDml(ExecuteBatchDmlRequest(session, statements = Seq(
      Statement("INSERT INTO People VALUES (1, 'ann@example.com', 1.5, TRUE, DATE '2001-02-03', " +
        "TIMESTAMP '2020-01-02 03:04:05', X'0102')"),
      Statement(
        "INSERT INTO People (Id, Name, Photo) VALUES (@id, @name, @photo)",
        Some(Struct(Map("id" -> text("2"), "name" -> text("Bob"), "photo" -> text("AwQ=")))),
        Map("id" -> Type(TypeCode.INT64), "photo" -> Type(TypeCode.BYTES)))))))
    // Each statement reports exactly one row changed, and status code 0 (OK) means no statement
    // failed.
    assertEquals(Seq(1L, 1L), inserted.resultSets.map(_.getStats.getRowCountExact))
    assertEquals(0, inserted.getStatus.code)

    val query = ExecuteSqlRequest(
      session = session,
      sql = "SELECT * FROM People WHERE Id >= @from ORDER BY Id",
      params = Some(Struct(Map("from" -> text("1")))),
      paramTypes = Map("from" -> Type(TypeCode.INT64)))
    val result = await(client.executeSql(query))
    // The SQL column types map to Spanner type codes: BIGINT to INT64, VARCHAR to STRING, DOUBLE
    // to FLOAT64, BOOLEAN to BOOL, and VARBINARY to BYTES.
    assertEquals(
      Seq("Id" -> TypeCode.INT64, "Name" -> TypeCode.STRING, "Score" -> TypeCode.FLOAT64, "Active" -> TypeCode.BOOL,
        "Born" -> TypeCode.DATE, "Seen" -> TypeCode.TIMESTAMP, "Photo" -> TypeCode.BYTES),
      result.getMetadata.getRowType.fields.map(field => field.name -> field.getType.code))
    // DATE comes back as year-month-day text, TIMESTAMP as ISO-8601 text ending in Z, and the
    // X'0102' literal as base64 text.
    assertEquals(
      Seq(
        Seq(text("1"), text("ann@example.com"), Value(Value.Kind.NumberValue(1.5)), Value(Value.Kind.BoolValue(true)),
          text("2001-02-03"), text("2020-01-02T03:04:05Z"), text("AQI=")),
        Seq(text("2"), text("Bob"), nullValue, nullValue, nullValue, nullValue, text("AwQ="))),
      rowsOf(result))

    // In a stream only the first partial result carries metadata, and values need not split along
    // row boundaries, so the values are compared after concatenation.
    val streamed = await(client.executeStreamingSql(query).runWith(Sink.seq))
    assertEquals(result.metadata, streamed.head.metadata)
    assertEquals(rowsOf(result).flatten, streamed.flatMap(_.values))
  }

  @Test
  def batchDmlStopsAtTheFirstFailingStatement(): Unit = {
    val session = newSession()
    execute(session, "CREATE TABLE Counts (Id BIGINT PRIMARY KEY)")
    // The second insert repeats primary key 1. The batch stops there with INVALID_ARGUMENT inside
    // the response rather than as a failed RPC, so only one result set comes back. The third
    // statement never runs, and the first one's row remains.
    val response = await(client.executeBatchDml(ExecuteBatchDmlRequest(session, statements = Seq(
      Statement("INSERT INTO Counts VALUES (1)"),
      Statement("INSERT INTO Counts VALUES (1)"),
      Statement("INSERT INTO Counts VALUES (2)")))))
    assertEquals(Seq(1L), response.resultSets.map(_.getStats.getRowCountExact))
    assertEquals(Status.Code.INVALID_ARGUMENT.value, response.getStatus.code)
    assertFalse(response.getStatus.message.isEmpty)
    assertEquals(Seq(Seq(text("1"))), rowsOf(execute(session, "SELECT Id FROM Counts")))
  }

  @Test
  def readsByKeyInKeyOrder(): Unit = {
    val session = newSession()
    execute(session, "CREATE TABLE Albums (SingerId BIGINT, AlbumId BIGINT, Title VARCHAR(50), PRIMARY KEY (SingerId, AlbumId))")
    // The rows are inserted out of key order on purpose, to show that reads sort them.
    execute(session, "INSERT INTO Albums VALUES (2, 1, 'B1'), (1, 2, 'A2'), (1, 1, 'A1')")
    val byKeys = ReadRequest(
      session = session,
      table = "Albums",
      columns = Seq("Title", "AlbumId"),
      keySet = Some(KeySet(keys = Seq(row("2", "1"), row("1", "1"), row("9", "9")))))
    // Rows come back in primary-key order, not in the order the keys were requested; the missing
    // key (9, 9) is simply absent, and columns follow the requested order, Title then AlbumId.
    assertEquals(Seq(row("A1", "1"), row("B1", "1")), await(client.read(byKeys)).rows)
    val all = byKeys.withKeySet(KeySet(all = true))
    // all = true returns every row in key order, and a limit of 2 keeps the first two.
    assertEquals(Seq(row("A1", "1"), row("A2", "2"), row("B1", "1")), await(client.read(all)).rows)
    assertEquals(Seq(row("A1", "1"), row("A2", "2")), await(client.read(all.withLimit(2))).rows)
    // An empty KeySet selects no rows.
    assertEquals(Nil, await(client.read(byKeys.withKeySet(KeySet()))).rows)
    def range(start: KeyRange.StartKeyType, end: KeyRange.EndKeyType) = KeySet(ranges = Seq(KeyRange(start, end)))
    // The open start (1, 1) excludes A1, and the closed end on the prefix (2) includes every key
    // that starts with 2, so A2 and B1 are returned.
    assertEquals(Seq(row("A2", "2"), row("B1", "1")), await(client.read(byKeys.withKeySet(
      range(KeyRange.StartKeyType.StartOpen(row("1", "1")), KeyRange.EndKeyType.EndClosed(row("2")))))).rows)
    // The closed start on the prefix (1) includes (1, 1), and the open end (1, 2) excludes A2.
    assertEquals(Seq(row("A1", "1")), await(client.read(byKeys.withKeySet(
      range(KeyRange.StartKeyType.StartClosed(row("1")), KeyRange.EndKeyType.EndOpen(row("1", "2")))))).rows)
    execute(session, "CREATE INDEX AlbumsByTitle ON Albums (Title)")
    // Through the index, keys are Title values: the range from the start up to "A1" inclusive,
    // plus the key "B1", selects A1 and B1, while the columns returned stay Title and AlbumId.
    val byTitle = range(KeyRange.StartKeyType.Empty, KeyRange.EndKeyType.EndClosed(row("A1"))).withKeys(Seq(row("B1")))
    assertEquals(Seq(row("A1", "1"), row("B1", "1")),
      await(client.read(byKeys.withIndex("AlbumsByTitle").withKeySet(byTitle))).rows)

    val streamed = await(client.streamingRead(byKeys).runWith(Sink.seq))
    assertEquals(Seq("Title", "AlbumId"), streamed.head.getMetadata.getRowType.fields.map(_.name))
    assertEquals(Seq(row("A1", "1"), row("B1", "1")).flatMap(_.values), streamed.flatMap(_.values))
  }

  @Test
  def transactionsCommitMutationsAndRollBack(): Unit = {
    val session = newSession()
    execute(session, "CREATE TABLE Accounts (Id BIGINT PRIMARY KEY, Owner VARCHAR(50), Balance BIGINT)")
    execute(session, "INSERT INTO Accounts VALUES (1, 'a', 10), (2, 'b', 20), (3, 'c', 30)")
    // Writes name only Id and Balance. Update keeps Owner 'z' on row 1 from the DML,
    // InsertOrUpdate keeps 'b' on existing row 2 and leaves new row 5's Owner null, and Replace
    // nulls row 3's Owner.
    def write(rows: ListValue*) = Mutation.Write("Accounts", Seq("Id", "Balance"), rows)
    def dmlIn(transaction: Transaction, sql: String) = await(client.executeSql(ExecuteSqlRequest(
      session, Some(TransactionSelector(TransactionSelector.Selector.Id(transaction.id))), sql)))
    val transaction = await(client.beginTransaction(BeginTransactionRequest(session)))
    dmlIn(transaction, "UPDATE Accounts SET Owner = 'z' WHERE Id = 1")
    // The uncommitted update is not visible outside the transaction, so Owner is still 'a'.
    assertEquals(Seq(row("a")), execute(session, "SELECT Owner FROM Accounts WHERE Id = 1").rows)
    // Mutations apply in list order, so row 4 is inserted and then deleted within the same commit.
    val committed = await(client.commit(CommitRequest(session, CommitRequest.Transaction.TransactionId(transaction.id), Seq(
      Mutation(Mutation.Operation.Insert(Mutation.Write("Accounts", Seq("Id", "Owner", "Balance"), Seq(row("4", "d", "40"))))),
      Mutation(Mutation.Operation.Update(write(row("1", "11")))),
      Mutation(Mutation.Operation.InsertOrUpdate(write(row("2", "22"), row("5", "50")))),
      Mutation(Mutation.Operation.Replace(write(row("3", "33")))),
      Mutation(Mutation.Operation.Delete(Mutation.Delete("Accounts", Some(KeySet(keys = Seq(row("4")))))))))))
    assertTrue(committed.commitTimestamp.isDefined)
    assertEquals(
      Seq(row("1", "z", "11"), row("2", "b", "22"), ListValue(Seq(text("3"), nullValue, text("33"))),
        ListValue(Seq(text("5"), nullValue, text("50")))),
      execute(session, "SELECT * FROM Accounts ORDER BY Id").rows)

    val deleteAll = Seq(Mutation(Mutation.Operation.Delete(Mutation.Delete("Accounts", Some(KeySet(all = true))))))
    assertEquals(Status.Code.NOT_FOUND,
      failureOf(client.commit(CommitRequest(session, CommitRequest.Transaction.TransactionId(transaction.id), deleteAll))))
    val rolledBack = await(client.beginTransaction(BeginTransactionRequest(session)))
    dmlIn(rolledBack, "INSERT INTO Accounts (Id) VALUES (6)")
    // The rollback discards the insert of row 6. Committing that id afterwards, or rolling back an
    // id that never existed, gives NOT_FOUND, which leaves rows 1, 2, 3 and 5.
    await(client.rollback(RollbackRequest(session, rolledBack.id)))
    assertEquals(Status.Code.NOT_FOUND,
      failureOf(client.commit(CommitRequest(session, CommitRequest.Transaction.TransactionId(rolledBack.id), deleteAll))))
    assertEquals(Status.Code.NOT_FOUND,
      failureOf(client.rollback(RollbackRequest(session, ByteString.copyFromUtf8("unknown")))))
    assertEquals(4, execute(session, "SELECT * FROM Accounts").rows.size)
  }

  @Test
  def failingMutationLeavesTheWholeCommitUnapplied(): Unit = {
    val session = newSession()
    execute(session, "CREATE TABLE Ledger (Id BIGINT PRIMARY KEY, Amount BIGINT)")
    // A single-use transaction needs no beginTransaction call.
    val singleUse = CommitRequest.Transaction.SingleUseTransaction(TransactionOptions())
    def insert(id: String) = Mutation(Mutation.Operation.Insert(Mutation.Write("Ledger", Seq("Id", "Amount"), Seq(row(id, "1")))))
    val missingRow = Mutation(Mutation.Operation.Update(Mutation.Write("Ledger", Seq("Id", "Amount"), Seq(row("99", "1")))))
    // Insert 1 is followed by an update of missing row 99 (NOT_FOUND), and a second commit inserts
    // key 2 twice (INVALID_ARGUMENT); neither commit applies any of its mutations, so the table
    // stays empty.
    assertEquals(Status.Code.NOT_FOUND, failureOf(client.commit(CommitRequest(session, singleUse, Seq(insert("1"), missingRow)))))
    assertEquals(Status.Code.INVALID_ARGUMENT,
      failureOf(client.commit(CommitRequest(session, singleUse, Seq(insert("2"), insert("2"))))))
    assertEquals(Nil, execute(session, "SELECT * FROM Ledger").rows)
  }

  @Test
  def partitionTokensRunTheWholeQueryOrRead(): Unit = {
    val session = newSession()
    execute(session, "CREATE TABLE Items (Id BIGINT PRIMARY KEY)")
    execute(session, "INSERT INTO Items VALUES (1), (2)")
    val sql = "SELECT Id FROM Items ORDER BY Id"
    val queryPartitions = await(client.partitionQuery(PartitionQueryRequest(session, sql = sql))).partitions
    val readPartitions = await(client.partitionRead(PartitionReadRequest(session, table = "Items", columns = Seq("Id"),
      keySet = Some(KeySet(all = true))))).partitions
    val tokens = (queryPartitions ++ readPartitions).map(_.partitionToken)
    // Every token, whether from a query or a read partition, must be non-empty and distinct from
    // all others.
    assertEquals(tokens.size, tokens.filterNot(_.isEmpty).distinct.size)
    // When the rows of each partition are concatenated, each row appears exactly once and in
    // order.
    assertEquals(Seq(row("1"), row("2")), queryPartitions.flatMap(partition =>
      await(client.executeSql(ExecuteSqlRequest(session, sql = sql, partitionToken = partition.partitionToken))).rows))
    assertEquals(Seq(row("1"), row("2")), readPartitions.flatMap(partition =>
      await(client.read(ReadRequest(session, table = "Items", columns = Seq("Id"), keySet = Some(KeySet(all = true)),
        partitionToken = partition.partitionToken))).rows))
  }

  @Test
  def powerApiCallsAndClose(): Unit = {
    // A separate client is used so that closing it leaves the shared client working, as the last
    // assertion checks.
    val ownClient = newClient()
    // createSession() returns a request builder, which lets a metadata header be attached before
    // invoke sends the call.
    val session = await(ownClient.createSession().addHeader("x-request-id", "1").invoke(CreateSessionRequest(database)))
    val result = await(ownClient.executeSql().addHeader("x-request-id", "2").invoke(
      ExecuteSqlRequest(session = session.name, sql = "SELECT 1 AS One")))
    assertEquals(Seq(row("1")), result.rows)
    await(ownClient.close())
    // closed completes once the client has finished shutting down.
    await(ownClient.closed)
    assertEquals(Status.Code.NOT_FOUND, failureOf(client.getSession(GetSessionRequest(s"$database/sessions/none"))))
  }
}
