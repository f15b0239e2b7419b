package com.google.iam.v1

/**
 * Manages Identity and Access Management (IAM) policies.
 *
 * Any implementation of an API that offers access control
 * features implements the google.iam.v1.IAMPolicy interface.
 *
 * ## Designing an API
 *
 * An API may choose to use the google.iam.v1.IAMPolicy interface with no
 * modifications, or it may opt to extend the interface. An extension can be
 * done by one, or more, of the following actions:
 *
 * -   adding new methods.
 * -   adding new fields to the requests definitions. New OPTIONAL fields have to
 *     be added in order to keep backward compatibility.
 * -   adding new policy elements.
 *
 * New policy elements may be added, however, any policy element defined by the
 * google.iam.v1.IAMPolicy can't be removed and its semantics can't be changed.
 *
 * ## Policy Structure
 *
 * See google.iam.v1.Policy
 *
 * This page holds the RPC reference for managing Identity and Access Management
 * (IAM) policies, which you can use to set access permissions for resources
 * across Google Cloud.
 * To learn how to manage IAM policies for a resource, see its
 * **Method reference** page, in the **Access and identity** section of the
 * product navigation.
 *
 * To learn more about IAM policies, see the
 * [IAM documentation](https://cloud.google.com/iam/docs/).
 */
trait IAMPolicyClient extends com.google.iam.v1.IAMPolicy with IAMPolicyClientPowerApi with akka.grpc.scaladsl.AkkaGrpcClient

object IAMPolicyClient {
  /**
    * Creates a [[IAMPolicyClient]] with default configuration.
    *
    * [[akka.actor.ActorSystem]] is required for running the client.
    *
    * The Actor system is used for gRPC internals when making calls and managing streams etc.
    *
    * The created client will live until the actor system is shut down.
    */
  def apply(settings: akka.grpc.GrpcClientSettings)(implicit sys: akka.actor.ClassicActorSystemProvider): com.google.iam.v1.IAMPolicyClient =
    new DefaultIAMPolicyClient(settings)

}

final class DefaultIAMPolicyClient(settings: akka.grpc.GrpcClientSettings)(implicit sys: akka.actor.ClassicActorSystemProvider) extends com.google.iam.v1.IAMPolicyClient {
   /**
    * Taken from the actor system, so this client creates no thread pool of its own to shut down.
    */
   implicit private val ex: scala.concurrent.ExecutionContext = sys.classicSystem.dispatcher
   /**
    * Computed once from settings; every request builder reuses these call options.
    */
   private val options: io.grpc.CallOptions = akka.grpc.internal.NettyClientUtils.callOptions(settings)
   /**
    * Owns the channel and its connection lifecycle; close and closed both delegate here, and its
    * log output is tagged with this class.
    */
   private val clientState: akka.grpc.internal.ClientState = new akka.grpc.internal.ClientState(settings, akka.event.Logging(sys.classicSystem, classOf[com.google.iam.v1.DefaultIAMPolicyClient]))(sys)

  /**
   * A fresh builder per call, bound to the given channel and to the client-wide options and
   * settings fixed at construction.
   */
  private def setIamPolicyRequestBuilder(channel: akka.grpc.internal.InternalChannel): akka.grpc.internal.ScalaUnaryRequestBuilder[com.google.iam.v1.SetIamPolicyRequest, com.google.iam.v1.Policy] =
    new akka.grpc.internal.ScalaUnaryRequestBuilder(com.google.iam.v1.IAMPolicy.MethodDescriptors.setIamPolicyDescriptor, channel, options, settings)
  private def getIamPolicyRequestBuilder(channel: akka.grpc.internal.InternalChannel): akka.grpc.internal.ScalaUnaryRequestBuilder[com.google.iam.v1.GetIamPolicyRequest, com.google.iam.v1.Policy] =
    new akka.grpc.internal.ScalaUnaryRequestBuilder(com.google.iam.v1.IAMPolicy.MethodDescriptors.getIamPolicyDescriptor, channel, options, settings)
  private def testIamPermissionsRequestBuilder(channel: akka.grpc.internal.InternalChannel): akka.grpc.internal.ScalaUnaryRequestBuilder[com.google.iam.v1.TestIamPermissionsRequest, com.google.iam.v1.TestIamPermissionsResponse] =
    new akka.grpc.internal.ScalaUnaryRequestBuilder(com.google.iam.v1.IAMPolicy.MethodDescriptors.testIamPermissionsDescriptor, channel, options, settings)

  override def setIamPolicy(): akka.grpc.scaladsl.SingleResponseRequestBuilder[com.google.iam.v1.SetIamPolicyRequest, com.google.iam.v1.Policy] =
    // The channel is read from clientState on every call, not cached, so each builder uses
    // whatever channel the state holds at that moment.
    setIamPolicyRequestBuilder(clientState.internalChannel)

  /**
   * Shorthand that invokes a fresh default builder with no added metadata; a failed call fails the
   * returned Future.
   */
  def setIamPolicy(in: com.google.iam.v1.SetIamPolicyRequest): scala.concurrent.Future[com.google.iam.v1.Policy] =
    setIamPolicy().invoke(in)
  override def getIamPolicy(): akka.grpc.scaladsl.SingleResponseRequestBuilder[com.google.iam.v1.GetIamPolicyRequest, com.google.iam.v1.Policy] =
    getIamPolicyRequestBuilder(clientState.internalChannel)

  def getIamPolicy(in: com.google.iam.v1.GetIamPolicyRequest): scala.concurrent.Future[com.google.iam.v1.Policy] =
    getIamPolicy().invoke(in)
  override def testIamPermissions(): akka.grpc.scaladsl.SingleResponseRequestBuilder[com.google.iam.v1.TestIamPermissionsRequest, com.google.iam.v1.TestIamPermissionsResponse] =
    testIamPermissionsRequestBuilder(clientState.internalChannel)

  def testIamPermissions(in: com.google.iam.v1.TestIamPermissionsRequest): scala.concurrent.Future[com.google.iam.v1.TestIamPermissionsResponse] =
    testIamPermissions().invoke(in)

  /**
    * Initiates a graceful shutdown. Waits for all ongoing requests to terminate or cancels them
    * etc after timeout. Finally closes all connections.
    */
  override def close(): scala.concurrent.Future[akka.Done] =
    clientState.close()

  /**
    * Completes once all connections are properly closed.
    */
  override def closed: scala.concurrent.Future[akka.Done] =
    clientState.closed()
}

/**
 * Same as IAMPolicyClient.apply; the client lives until closed or until the actor system shuts
 * down.
 */
object DefaultIAMPolicyClient {
  def apply(settings: akka.grpc.GrpcClientSettings)(implicit sys: akka.actor.ClassicActorSystemProvider): com.google.iam.v1.IAMPolicyClient =
    new DefaultIAMPolicyClient(settings)

}

/**
 * These defaults throw NotImplementedError; DefaultIAMPolicyClient overrides all three.
 */
trait IAMPolicyClientPowerApi {
  def setIamPolicy(): akka.grpc.scaladsl.SingleResponseRequestBuilder[com.google.iam.v1.SetIamPolicyRequest, com.google.iam.v1.Policy] = ???

  def getIamPolicy(): akka.grpc.scaladsl.SingleResponseRequestBuilder[com.google.iam.v1.GetIamPolicyRequest, com.google.iam.v1.Policy] = ???

  def testIamPermissions(): akka.grpc.scaladsl.SingleResponseRequestBuilder[com.google.iam.v1.TestIamPermissionsRequest, com.google.iam.v1.TestIamPermissionsResponse] = ???

}
