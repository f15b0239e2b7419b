package com.google.iam.v1

import akka.actor.ActorSystem
import akka.grpc.GrpcClientSettings
import akka.http.scaladsl.Http
import io.grpc.Status
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{ AfterAll, Test, TestInstance }

import scala.concurrent.duration._
import scala.concurrent.{ Await, Future }

/** Through `IAMPolicyClient`, gRPC on 127.0.0.1 and `IAMPolicyHandler`, served by the stand-in. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IAMPolicyClientTest {

  /**
   * Field order matters: the implicit system must exist before the bind, and the port before the
   * client settings.
   */
  private implicit val system: ActorSystem = ActorSystem("IAMPolicyClientTest")
  private val port =
    await(Http().newServerAt("127.0.0.1", 0).bind(IAMPolicyHandler(new stubs.IAMPolicyStandIn))).localAddress.getPort
  private val client = IAMPolicyClient(GrpcClientSettings.connectToServiceAt("127.0.0.1", port).withTls(false))
  private val database = "projects/p/instances/i/databases/d"

  @AfterAll
  def stop(): Unit = await(system.terminate())

  private def await[Result](future: Future[Result]): Result = Await.result(future, 30.seconds)

  @Test
  def setGetAndTestAPolicy(): Unit = {
    val bindings = Seq(
      Binding("roles/spanner.databaseReader", Seq("user:reader@example.com")),
      Binding("roles/iam.securityReviewer", Seq("group:auditors@example.com")))
    val set = await(client.setIamPolicy(SetIamPolicyRequest(database, Some(Policy(bindings = bindings)))))
    // The server stamps an etag on each stored policy; reading the policy back must return the
    // same etag.
    assertFalse(set.etag.isEmpty)
    // getIamPolicy() without arguments returns a request builder, and invoke sends the request
    // like the plain call does.
    val got = await(client.getIamPolicy().invoke(GetIamPolicyRequest(database)))
    assertEquals(bindings, got.bindings)
    assertEquals(set.etag, got.etag)

    val asked = Seq("spanner.databases.read", "spanner.databases.write", "iam.roles.get", "spannerx.databases.read", "storage.objects.get")
    val granted = await(client.testIamPermissions(TestIamPermissionsRequest(database, asked))).permissions
    // The expected permissions keep the order in which they were asked and drop the last two.
    assertEquals(Seq("spanner.databases.read", "spanner.databases.write", "iam.roles.get"), granted)
    // A resource that never had a policy set grants none of the permissions.
    assertEquals(Nil, await(client.testIamPermissions(TestIamPermissionsRequest(s"$database-other", asked))).permissions)
  }

  @Test
  def staleEtagIsAborted(): Unit = {
    val resource = s"$database-etag"
    val first = await(client.setIamPolicy(SetIamPolicyRequest(resource, Some(Policy()))))
    // Passing the current etag is accepted and produces a new etag.
    val second = await(client.setIamPolicy(SetIamPolicyRequest(resource, Some(Policy(version = 1, etag = first.etag)))))
    assertNotEquals(first.etag, second.etag)
    // This request carries the first etag, which is stale by now, so the server answers ABORTED
    // and the stored policy stays equal to the second one.
    val stale = client.setIamPolicy(SetIamPolicyRequest(resource, Some(Policy(version = 3, etag = first.etag))))
    val error = assertThrows(classOf[Throwable], () => { await(stale); () })
    assertEquals(Status.Code.ABORTED, Status.fromThrowable(error).getCode)
    assertEquals(second, await(client.getIamPolicy(GetIamPolicyRequest(resource))))
  }
}
