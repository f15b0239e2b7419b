package example

import akka.actor.ActorSystem
import akka.grpc.GrpcClientSettings
import akka.http.scaladsl.Http
import akka.stream.scaladsl.Sink
import com.google.protobuf.struct.{ ListValue, Struct, Value }
import com.google.spanner.v1._

import scala.concurrent.duration._
import scala.concurrent.{ Await, Future }

/** Serves the Spanner stand-in on 127.0.0.1 and calls it through `SpannerClient`. */
object SpannerExample {

  def main(args: Array[String]): Unit = {
    implicit val system: ActorSystem = ActorSystem("SpannerExample")
    def await[Result](future: Future[Result]): Result = Await.result(future, 30.seconds)
    def text(value: String) = Value(Value.Kind.StringValue(value))
    def show(rows: Seq[Seq[Value]]) = rows.map(_.map(_.kind.value).mkString("(", ", ", ")")).mkString(" ")
    try {
      val binding = await(Http().newServerAt("127.0.0.1", 0).bind(SpannerHandler(new stubs.SpannerStandIn)))
      val client = SpannerClient(
        GrpcClientSettings.connectToServiceAt("127.0.0.1", binding.localAddress.getPort).withTls(false))

      val session = await(client.createSession(CreateSessionRequest("projects/example/instances/example/databases/music")))
      println(s"Session: ${session.name}")
      await(client.executeSql(ExecuteSqlRequest(
        session = session.name,
        sql = "CREATE TABLE Singers (SingerId BIGINT PRIMARY KEY, Name VARCHAR(100))")))

      val transaction = await(client.beginTransaction(BeginTransactionRequest(session.name)))
      val rows = Seq("1" -> "Marc", "2" -> "Catalina", "3" -> "Alice").map { case (id, name) =>
        ListValue(Seq(text(id), text(name)))
      }
      await(client.commit(CommitRequest(
        session.name,
        CommitRequest.Transaction.TransactionId(transaction.id),
        Seq(Mutation(Mutation.Operation.Insert(Mutation.Write("Singers", Seq("SingerId", "Name"), rows)))))))

      val query = ExecuteSqlRequest(
        session = session.name,
        sql = "SELECT SingerId, Name FROM Singers WHERE SingerId >= @first ORDER BY SingerId",
        params = Some(Struct(Map("first" -> text("2")))),
        paramTypes = Map("first" -> Type(TypeCode.INT64)))
      println(s"Query: ${show(await(client.executeSql(query)).rows.map(_.values))}")
      val streamed = await(client.executeStreamingSql(query).runWith(Sink.seq))
      println(s"Streamed query: ${show(streamed.map(_.values).filter(_.nonEmpty))}")

      val read = await(client.read(ReadRequest(
        session = session.name,
        table = "Singers",
        columns = Seq("SingerId", "Name"),
        keySet = Some(KeySet(keys = Seq(ListValue(Seq(text("1")))))))))
      println(s"Read by key: ${show(read.rows.map(_.values))}")

      await(client.deleteSession(DeleteSessionRequest(session.name)))
      println(s"Deleted session ${session.name}")
      await(client.close())
    } finally await(system.terminate())
  }
}
