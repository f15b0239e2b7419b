/*
 * Stand-in for the IAM policy service, an access-control service that can't be had here: a plain
 * `IAMPolicy` implementation, served through the generated `IAMPolicyHandler`, for the example and
 * the tests. It keeps one policy for each resource in memory.
 */
package stubs

import akka.grpc.GrpcServiceException
import com.google.iam.v1._
import com.google.protobuf.ByteString
import io.grpc.Status

import java.util.UUID
import scala.collection.mutable
import scala.concurrent.Future

class IAMPolicyStandIn extends IAMPolicy {

  private val policies = mutable.Map.empty[String, Policy]

  /** A role `roles/<service>.<name>` grants the permissions that start with `<service>.`. */
  private val role = "roles/([^.]+)\\..+".r

  /** Stores the policy with a new etag; a policy that carries an etag other than the stored one is refused. */
  def setIamPolicy(in: SetIamPolicyRequest): Future[Policy] =
    synchronized {
      val policy = in.getPolicy
      if (!policy.etag.isEmpty && !policies.get(in.resource).exists(_.etag == policy.etag))
        Future.failed(new GrpcServiceException(Status.ABORTED.withDescription(s"The policy of ${in.resource} has changed")))
      else {
        val stored = policy.withEtag(ByteString.copyFromUtf8(UUID.randomUUID().toString))
        policies(in.resource) = stored
        Future.successful(stored)
      }
    }

  def getIamPolicy(in: GetIamPolicyRequest): Future[Policy] =
    synchronized(Future.successful(policies.getOrElse(in.resource, Policy())))

  def testIamPermissions(in: TestIamPermissionsRequest): Future[TestIamPermissionsResponse] =
    synchronized {
      val roles = policies.get(in.resource).fold(Seq.empty[String])(_.bindings.map(_.role))
      Future.successful(TestIamPermissionsResponse(in.permissions.filter(permission =>
        roles.exists {
          case role(service) => permission.startsWith(s"$service.")
          case _ => false
        })))
    }
}
