/*
 * Defines the asynchronous contract for the gRPC service named "google.spanner.v1.Spanner", plus
 * the runtime metadata needed to call or serve it over Akka gRPC. The trait declares fifteen
 * operations. Each takes one protobuf request. Thirteen return a Future holding a single reply,
 * and two return an Akka Streams Source of PartialResultSet chunks. The companion object supplies
 * the service name and protobuf file descriptor. It builds one ScalaPB serializer per distinct
 * message type, then wraps those serializers in grpc-java marshallers inside one MethodDescriptor
 * per operation. Each descriptor is the link between a trait method, its wire name and its
 * encoding.
 */
package com.google.spanner.v1

/**
 * Implementations only decide what to reply. Each method receives an already decoded request
 * message and must produce the decoded reply, because encoding and decoding are handled by the
 * marshallers in the companion object.
 */
trait Spanner {

  /**
   * Unary call. The returned Future completes with the single Session reply, which is encoded with
   * the same serializer that getSession uses.
   */
  def createSession(in: com.google.spanner.v1.CreateSessionRequest): scala.concurrent.Future[com.google.spanner.v1.Session]

  /**
   * Unary call whose one reply message is a BatchCreateSessionsResponse rather than a stream of
   * Session values.
   */
  def batchCreateSessions(in: com.google.spanner.v1.BatchCreateSessionsRequest): scala.concurrent.Future[com.google.spanner.v1.BatchCreateSessionsResponse]

  def getSession(in: com.google.spanner.v1.GetSessionRequest): scala.concurrent.Future[com.google.spanner.v1.Session]

  /**
   * Unary call. The ListSessionsResponse arrives whole in one Future, so any paging is carried
   * inside the request and response messages rather than in this signature.
   */
  def listSessions(in: com.google.spanner.v1.ListSessionsRequest): scala.concurrent.Future[com.google.spanner.v1.ListSessionsResponse]

  /**
   * Returns the protobuf Empty message instead of Unit, so there is still a reply to encode. The
   * same EmptySerializer also serves rollback.
   */
  def deleteSession(in: com.google.spanner.v1.DeleteSessionRequest): scala.concurrent.Future[com.google.protobuf.empty.Empty]

  /**
   * Takes the same ExecuteSqlRequest type as executeStreamingSql, but delivers the whole ResultSet
   * as one Future value.
   */
  def executeSql(in: com.google.spanner.v1.ExecuteSqlRequest): scala.concurrent.Future[com.google.spanner.v1.ResultSet]

  /**
   * Server-streaming counterpart of executeSql. The Source may emit any number of PartialResultSet
   * elements for one request. Its materialized value is NotUsed, so running the stream yields
   * nothing beyond the elements themselves.
   */
  def executeStreamingSql(in: com.google.spanner.v1.ExecuteSqlRequest): akka.stream.scaladsl.Source[com.google.spanner.v1.PartialResultSet, akka.NotUsed]

  /**
   * Unary call that carries a batch inside one ExecuteBatchDmlRequest and answers with one
   * ExecuteBatchDmlResponse.
   */
  def executeBatchDml(in: com.google.spanner.v1.ExecuteBatchDmlRequest): scala.concurrent.Future[com.google.spanner.v1.ExecuteBatchDmlResponse]

  /**
   * Unary read returning a complete ResultSet. It pairs with streamingRead in the same way that
   * executeSql pairs with executeStreamingSql.
   */
  def read(in: com.google.spanner.v1.ReadRequest): scala.concurrent.Future[com.google.spanner.v1.ResultSet]

  /**
   * Streams PartialResultSet chunks for a ReadRequest. The request type is the same one that read
   * accepts, so both methods decode input with ReadRequestSerializer.
   */
  def streamingRead(in: com.google.spanner.v1.ReadRequest): akka.stream.scaladsl.Source[com.google.spanner.v1.PartialResultSet, akka.NotUsed]

  /**
   * Unary call whose reply is a Transaction message, encoded by TransactionSerializer.
   */
  def beginTransaction(in: com.google.spanner.v1.BeginTransactionRequest): scala.concurrent.Future[com.google.spanner.v1.Transaction]

  def commit(in: com.google.spanner.v1.CommitRequest): scala.concurrent.Future[com.google.spanner.v1.CommitResponse]

  /**
   * Like deleteSession, this replies with protobuf Empty, so callers only learn whether the Future
   * succeeded or failed.
   */
  def rollback(in: com.google.spanner.v1.RollbackRequest): scala.concurrent.Future[com.google.protobuf.empty.Empty]

  /**
   * Both partition methods return the same PartitionResponse type, although their request types
   * differ.
   */
  def partitionQuery(in: com.google.spanner.v1.PartitionQueryRequest): scala.concurrent.Future[com.google.spanner.v1.PartitionResponse]

  def partitionRead(in: com.google.spanner.v1.PartitionReadRequest): scala.concurrent.Future[com.google.spanner.v1.PartitionResponse]

}

/**
 * Implements Akka gRPC's ServiceDescription by providing name and descriptor. The nested objects
 * hold the encoding machinery that every call on this service passes through.
 */
object Spanner extends akka.grpc.ServiceDescription {
  /**
   * Each MethodDescriptor below repeats this exact literal instead of referring to this val.
   * Renaming the service therefore means editing all fifteen generateFullMethodName calls as well,
   * or the call paths will stop matching.
   */
  val name = "google.spanner.v1.Spanner"

  /**
   * The file-level protobuf descriptor exposed by SpannerProto. It describes the message and
   * service definitions that the serializers below encode.
   */
  val descriptor: com.google.protobuf.Descriptors.FileDescriptor = com.google.spanner.v1.SpannerProto.javaDescriptor

  /**
   * Holds twenty-three serializers: thirteen for request types and ten for response types. There
   * are fewer than thirty operation inputs and outputs combined because several types are shared:
   * ExecuteSqlRequest, ReadRequest, Session, Empty, ResultSet, PartialResultSet and
   * PartitionResponse each back two operations. As a nested Scala object, it is initialized on
   * first access, which happens when MethodDescriptors first refers to it.
   */
  object Serializers {
    /**
     * Each serializer is built from a message companion, which supplies the parser and default
     * instance used to turn bytes back into the typed message.
     */
    val CreateSessionRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.CreateSessionRequest.messageCompanion)
    val BatchCreateSessionsRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.BatchCreateSessionsRequest.messageCompanion)
    val GetSessionRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.GetSessionRequest.messageCompanion)
    val ListSessionsRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.ListSessionsRequest.messageCompanion)
    val DeleteSessionRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.DeleteSessionRequest.messageCompanion)
    val ExecuteSqlRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.ExecuteSqlRequest.messageCompanion)
    val ExecuteBatchDmlRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.ExecuteBatchDmlRequest.messageCompanion)
    val ReadRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.ReadRequest.messageCompanion)
    val BeginTransactionRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.BeginTransactionRequest.messageCompanion)
    val CommitRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.CommitRequest.messageCompanion)
    val RollbackRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.RollbackRequest.messageCompanion)
    val PartitionQueryRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.PartitionQueryRequest.messageCompanion)
    val PartitionReadRequestSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.PartitionReadRequest.messageCompanion)
    val SessionSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.Session.messageCompanion)
    val BatchCreateSessionsResponseSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.BatchCreateSessionsResponse.messageCompanion)
    val ListSessionsResponseSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.ListSessionsResponse.messageCompanion)
    /**
     * Empty comes from ScalaPB's com.google.protobuf.empty package, not com.google.spanner.v1. It
     * is the only message here outside the service's own package.
     */
    val EmptySerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.protobuf.empty.Empty.messageCompanion)
    val ResultSetSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.ResultSet.messageCompanion)
    val PartialResultSetSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.PartialResultSet.messageCompanion)
    val ExecuteBatchDmlResponseSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.ExecuteBatchDmlResponse.messageCompanion)
    val TransactionSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.Transaction.messageCompanion)
    val CommitResponseSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.CommitResponse.messageCompanion)
    /**
     * PartitionResponseSerializer is the single response encoder for both partitionQuery and
     * partitionRead.
     */
    val PartitionResponseSerializer = new akka.grpc.scaladsl.ScalapbProtobufSerializer(com.google.spanner.v1.PartitionResponse.messageCompanion)
  }

  /**
   * Akka's ApiMayChange annotation marks this object as API that may change in later releases, so
   * code depending on it directly should expect adjustments.
   */
  @akka.annotation.ApiMayChange
  object MethodDescriptors {
    /**
     * Every descriptor follows the same recipe: call type, full method name, request marshaller,
     * response marshaller and local tracing sampling. Here generateFullMethodName joins service
     * and method with a slash, giving "google.spanner.v1.Spanner/CreateSession", which is the path
     * both ends must agree on. The type parameters must match the serializers chosen, or the
     * builder will not type-check.
     */
    val createSessionDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.CreateSessionRequest, com.google.spanner.v1.Session] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "CreateSession"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.CreateSessionRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.SessionSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * The response marshaller uses BatchCreateSessionsResponseSerializer, which matches the
     * single-message reply type in the trait.
     */
    val batchCreateSessionsDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.BatchCreateSessionsRequest, com.google.spanner.v1.BatchCreateSessionsResponse] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "BatchCreateSessions"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.BatchCreateSessionsRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.BatchCreateSessionsResponseSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * Shares SessionSerializer with createSession for its response, so both calls decode into the
     * same Session type.
     */
    val getSessionDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.GetSessionRequest, com.google.spanner.v1.Session] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "GetSession"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.GetSessionRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.SessionSerializer))
        .setSampledToLocalTracing(true)
        .build()
    val listSessionsDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.ListSessionsRequest, com.google.spanner.v1.ListSessionsResponse] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "ListSessions"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.ListSessionsRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.ListSessionsResponseSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * The response marshaller is EmptySerializer, so a successful call still transfers one encoded
     * Empty message.
     */
    val deleteSessionDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.DeleteSessionRequest, com.google.protobuf.empty.Empty] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "DeleteSession"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.DeleteSessionRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.EmptySerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * UNARY here matches the Future return type of executeSql. The response marshaller decodes one
     * whole ResultSet.
     */
    val executeSqlDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.ExecuteSqlRequest, com.google.spanner.v1.ResultSet] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "ExecuteSql"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.ExecuteSqlRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.ResultSetSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * SERVER_STREAMING is what allows many PartialResultSet messages to answer one
     * ExecuteSqlRequest. Marking it UNARY would not fit the Source returned by
     * executeStreamingSql. The request marshaller is the same one executeSql uses.
     */
    val executeStreamingSqlDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.ExecuteSqlRequest, com.google.spanner.v1.PartialResultSet] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "ExecuteStreamingSql"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.ExecuteSqlRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.PartialResultSetSerializer))
        .setSampledToLocalTracing(true)
        .build()
    val executeBatchDmlDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.ExecuteBatchDmlRequest, com.google.spanner.v1.ExecuteBatchDmlResponse] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "ExecuteBatchDml"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.ExecuteBatchDmlRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.ExecuteBatchDmlResponseSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * The unary twin of streamingReadDescriptor. Both decode ReadRequest, but this one expects a
     * single ResultSet in reply.
     */
    val readDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.ReadRequest, com.google.spanner.v1.ResultSet] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "Read"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.ReadRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.ResultSetSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * The second of the two SERVER_STREAMING descriptors. Its response marshaller is applied to
     * each PartialResultSet element of the stream in turn.
     */
    val streamingReadDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.ReadRequest, com.google.spanner.v1.PartialResultSet] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "StreamingRead"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.ReadRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.PartialResultSetSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * The reply is encoded by TransactionSerializer, matching beginTransaction's Future of
     * Transaction.
     */
    val beginTransactionDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.BeginTransactionRequest, com.google.spanner.v1.Transaction] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "BeginTransaction"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.BeginTransactionRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.TransactionSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * Uses the Commit method name with CommitRequest and CommitResponse marshallers. It is the
     * only descriptor that uses CommitResponseSerializer.
     */
    val commitDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.CommitRequest, com.google.spanner.v1.CommitResponse] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "Commit"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.CommitRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.CommitResponseSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * The full method name resolves to "google.spanner.v1.Spanner/Rollback". The reply is decoded
     * with EmptySerializer, as for deleteSession.
     */
    val rollbackDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.RollbackRequest, com.google.protobuf.empty.Empty] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "Rollback"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.RollbackRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.EmptySerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * Both partition descriptors share the response marshaller but have their own request
     * marshallers, so changing PartitionResponse affects both calls at once.
     */
    val partitionQueryDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.PartitionQueryRequest, com.google.spanner.v1.PartitionResponse] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "PartitionQuery"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.PartitionQueryRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.PartitionResponseSerializer))
        .setSampledToLocalTracing(true)
        .build()
    /**
     * The last of the fifteen descriptors, one for each trait method. Adding an operation to the
     * trait needs a matching descriptor here and serializers for any new message types.
     */
    val partitionReadDescriptor: io.grpc.MethodDescriptor[com.google.spanner.v1.PartitionReadRequest, com.google.spanner.v1.PartitionResponse] = 
      io.grpc.MethodDescriptor.newBuilder()
        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("google.spanner.v1.Spanner", "PartitionRead"))
        .setRequestMarshaller(new akka.grpc.internal.Marshaller(Serializers.PartitionReadRequestSerializer))
        .setResponseMarshaller(new akka.grpc.internal.Marshaller(Serializers.PartitionResponseSerializer))
        .setSampledToLocalTracing(true)
        .build()
  }
}
