package example

import akka.actor.ActorSystem
import akka.grpc.GrpcClientSettings
import akka.grpc.scaladsl.ServiceHandler
import akka.http.scaladsl.Http
import akka.stream.scaladsl.Sink
import com.google.iam.v1._
import com.google.protobuf.struct.{ ListValue, Struct, Value }
import com.google.spanner.v1._

import scala.concurrent.duration._
import scala.concurrent.{ Await, Future }

/**
 * Serves the Spanner and IAM stand-ins on one port of 127.0.0.1 and calls them through
 * `SpannerClient` and `IAMPolicyClient`.
 */
object SpannerExample {

  def main(args: Array[String]): Unit = {
    implicit val system: ActorSystem = ActorSystem("SpannerExample")
    // Blocks for at most 30 seconds; Await.result throws a TimeoutException after that, and
    // rethrows the future's own failure if it failed.
    def await[Result](future: Future[Result]): Result = Await.result(future, 30.seconds)
    // Every value here, including ids bound to INT64 columns and parameters, is sent as a string
    // Value.
    def text(value: String) = Value(Value.Kind.StringValue(value))
    // Renders each row as its values in parentheses, with rows separated by spaces; the query
    // below should print "(2, Catalina) (3, Alice)".
    def show(rows: Seq[Seq[Value]]) = rows.map(_.map(_.kind.value).mkString("(", ", ", ")")).mkString(" ")
    try {
      // Each request goes to the Spanner partial handler first and then to the IAM one; a path
      // neither accepts gets HTTP 404, so one port and one settings value serve both clients.
      val handler = ServiceHandler.concatOrNotFound(
        SpannerHandler.partial(new stubs.SpannerStandIn),
        IAMPolicyHandler.partial(new stubs.IAMPolicyStandIn))
      // Port 0 lets the operating system pick a free port; the real one is read back from the
      // binding.
      val binding = await(Http().newServerAt("127.0.0.1", 0).bind(handler))
      // TLS is off because the server was bound with plain HTTP, not HTTPS.
      val settings = GrpcClientSettings.connectToServiceAt("127.0.0.1", binding.localAddress.getPort).withTls(false)
      val client = SpannerClient(settings)

      val database = "projects/example/instances/example/databases/music"
      val session = await(client.createSession(CreateSessionRequest(database)))
      println(s"Session: ${session.name}")
      await(client.executeSql(ExecuteSqlRequest(
        session = session.name,
        sql = "CREATE TABLE Singers (SingerId BIGINT PRIMARY KEY, Name VARCHAR(100))")))

      // The id returned here is what ties the commit below to this transaction.
      val transaction = await(client.beginTransaction(BeginTransactionRequest(session.name)))
      val rows = Seq("1" -> "Marc", "2" -> "Catalina", "3" -> "Alice").map { case (id, name) =>
        ListValue(Seq(text(id), text(name)))
      }
      await(client.commit(CommitRequest(
        session.name,
        CommitRequest.Transaction.TransactionId(transaction.id),
        Seq(Mutation(Mutation.Operation.Insert(Mutation.Write("Singers", Seq("SingerId", "Name"), rows)))))))

      // The parameter is sent as the string "2" and typed INT64 through paramTypes, so the
      // comparison is numeric.
      val query = ExecuteSqlRequest(
        session = session.name,
        sql = "SELECT SingerId, Name FROM Singers WHERE SingerId >= @first ORDER BY SingerId",
        params = Some(Struct(Map("first" -> text("2")))),
        paramTypes = Map("first" -> Type(TypeCode.INT64)))
      println(s"Query: ${show(await(client.executeSql(query)).rows.map(_.values))}")
      // Partial result sets with no values are dropped before printing so that they do not show up
      // as empty "()" groups.
      val streamed = await(client.executeStreamingSql(query).runWith(Sink.seq))
      println(s"Streamed query: ${show(streamed.map(_.values).filter(_.nonEmpty))}")

      // The key set holds one single-column key, so only the row with SingerId 1 is read.
      val read = await(client.read(ReadRequest(
        session = session.name,
        table = "Singers",
        columns = Seq("SingerId", "Name"),
        keySet = Some(KeySet(keys = Seq(ListValue(Seq(text("1")))))))))
      println(s"Read by key: ${show(read.rows.map(_.values))}")

      // The session is deleted and the Spanner client closed before the IAM client opens on the
      // same settings.
      await(client.deleteSession(DeleteSessionRequest(session.name)))
      println(s"Deleted session ${session.name}")
      await(client.close())

      val iam = IAMPolicyClient(settings)
      await(iam.setIamPolicy(SetIamPolicyRequest(database, Some(Policy(bindings = Seq(
        Binding("roles/spanner.databaseReader", Seq("user:reader@example.com")),
        Binding("roles/iam.securityReviewer", Seq("group:auditors@example.com"))))))))
      val policy = await(iam.getIamPolicy(GetIamPolicyRequest(database)))
      println(s"Policy: ${policy.bindings.map(binding => s"${binding.role} -> ${binding.members.mkString(", ")}").mkString("; ")}")
      val permissions = Seq("spanner.databases.read", "storage.objects.get")
      val granted = await(iam.testIamPermissions(TestIamPermissionsRequest(database, permissions))).permissions
      println(s"Granted of ${permissions.mkString(", ")}: ${granted.mkString(", ")}")
      await(iam.close())
    } finally await(system.terminate())
  }
}
