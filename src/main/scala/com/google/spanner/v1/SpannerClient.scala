/*
 * Exposes the Spanner gRPC service as an Akka gRPC client whose methods each build and send one
 * RPC. Every RPC appears in two forms: a no-argument method returning a request builder that can
 * be configured before invoke is called, and an overload taking the request that invokes a fresh
 * builder straight away. Unary calls give a Future of the reply, while executeStreamingSql and
 * streamingRead give an Akka Streams Source of PartialResultSet values. All builders share one
 * CallOptions, the given settings and the channel held by a single ClientState, and close and
 * closed are delegated to that state.
 */
package com.google.spanner.v1

import akka.Done
import akka.NotUsed
import akka.actor.ClassicActorSystemProvider
import akka.grpc.GrpcClientSettings
import akka.grpc.internal.ClientState
import akka.grpc.internal.InternalChannel
import akka.grpc.internal.NettyClientUtils
import akka.grpc.internal.ScalaServerStreamingRequestBuilder
import akka.grpc.internal.ScalaUnaryRequestBuilder
import akka.grpc.scaladsl.AkkaGrpcClient
import akka.grpc.scaladsl.SingleResponseRequestBuilder
import akka.grpc.scaladsl.StreamResponseRequestBuilder
import akka.stream.scaladsl.Source
import com.google.protobuf.empty.Empty
import io.grpc.CallOptions

import scala.concurrent.ExecutionContext
import scala.concurrent.Future

/**
 * The Cloud Spanner API can be used to manage sessions and execute
 * transactions on data stored in Cloud Spanner databases.
 */
trait SpannerClient extends Spanner with SpannerClientPowerApi with AkkaGrpcClient

/**
 * Factory that returns the client through its trait type, so callers depend on SpannerClient
 * rather than the concrete class.
 */
object SpannerClient {
  /**
   * Scala API: creates the client
   */
  def apply(settings: GrpcClientSettings)(implicit sys: ClassicActorSystemProvider): SpannerClient =
    // Each call constructs a separate client with its own ClientState, so clients made here share
    // no channel with one another.
    new DefaultSpannerClient(settings)
}

/**
 * The Cloud Spanner API can be used to manage sessions and execute
 * transactions on data stored in Cloud Spanner databases.
 */
final class DefaultSpannerClient(settings: GrpcClientSettings)(implicit sys: ClassicActorSystemProvider)
  extends SpannerClient {
  /**
   * The classic actor system's dispatcher, placed in implicit scope so Future operations in this
   * class run on it.
   */
  implicit private val ex: ExecutionContext = sys.classicSystem.dispatcher

  /**
   * Derived from the settings once, at construction, and handed unchanged to every request
   * builder, so each RPC uses the same base call options.
   */
  private val options: CallOptions = NettyClientUtils.callOptions(settings)

  /**
   * Holds the channel used by every RPC in this client and answers close and closed; the logger
   * takes DefaultSpannerClient as its log source.
   */
  private val clientState: ClientState =
    // The actor system provider goes in explicitly as the second parameter list.
    new ClientState(settings, akka.event.Logging(sys.classicSystem, classOf[DefaultSpannerClient]))(sys)

  /**
   * Every private factory below follows this pattern: it pairs one method descriptor from
   * Spanner.MethodDescriptors with the given channel, the shared options and the settings, typed
   * by that RPC's request and reply messages.
   */
  private def createSessionRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[CreateSessionRequest, Session] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.createSessionDescriptor, channel, options, settings)

  private def batchCreateSessionsRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[BatchCreateSessionsRequest, BatchCreateSessionsResponse] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.batchCreateSessionsDescriptor, channel, options, settings)

  private def getSessionRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[GetSessionRequest, Session] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.getSessionDescriptor, channel, options, settings)

  private def listSessionsRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[ListSessionsRequest, ListSessionsResponse] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.listSessionsDescriptor, channel, options, settings)

  private def deleteSessionRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[DeleteSessionRequest, Empty] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.deleteSessionDescriptor, channel, options, settings)

  private def executeSqlRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[ExecuteSqlRequest, ResultSet] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.executeSqlDescriptor, channel, options, settings)

  /**
   * Server-streaming builder, unlike the unary ones around it, so invoking it yields a Source of
   * PartialResultSet values instead of a Future.
   */
  private def executeStreamingSqlRequestBuilder(channel: InternalChannel): ScalaServerStreamingRequestBuilder[ExecuteSqlRequest, PartialResultSet] = new ScalaServerStreamingRequestBuilder(Spanner.MethodDescriptors.executeStreamingSqlDescriptor, channel, options, settings)

  private def executeBatchDmlRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[ExecuteBatchDmlRequest, ExecuteBatchDmlResponse] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.executeBatchDmlDescriptor, channel, options, settings)

  private def readRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[ReadRequest, ResultSet] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.readDescriptor, channel, options, settings)

  /**
   * Uses the same ReadRequest type as readRequestBuilder but the streaming descriptor, so the two
   * RPCs differ only in how the reply is delivered.
   */
  private def streamingReadRequestBuilder(channel: InternalChannel): ScalaServerStreamingRequestBuilder[ReadRequest, PartialResultSet] = new ScalaServerStreamingRequestBuilder(Spanner.MethodDescriptors.streamingReadDescriptor, channel, options, settings)

  private def beginTransactionRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[BeginTransactionRequest, Transaction] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.beginTransactionDescriptor, channel, options, settings)

  private def commitRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[CommitRequest, CommitResponse] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.commitDescriptor, channel, options, settings)

  private def rollbackRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[RollbackRequest, Empty] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.rollbackDescriptor, channel, options, settings)

  private def partitionQueryRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[PartitionQueryRequest, PartitionResponse] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.partitionQueryDescriptor, channel, options, settings)

  private def partitionReadRequestBuilder(channel: InternalChannel): ScalaUnaryRequestBuilder[PartitionReadRequest, PartitionResponse] = new ScalaUnaryRequestBuilder(Spanner.MethodDescriptors.partitionReadDescriptor, channel, options, settings)

  /**
   * Creates a new session. A session can be used to perform
   * transactions that read and/or modify data in a Cloud Spanner database.
   */
  override def createSession(): SingleResponseRequestBuilder[CreateSessionRequest, Session] = createSessionRequestBuilder(clientState.internalChannel)

  /**
   * Builds a new builder and invokes it once with the request, so the call goes out with no
   * per-call configuration beyond the shared options.
   */
  def createSession(in: CreateSessionRequest): Future[Session] = createSession().invoke(in)

  /**
   * Creates multiple new sessions.
   */
  override def batchCreateSessions(): SingleResponseRequestBuilder[BatchCreateSessionsRequest, BatchCreateSessionsResponse] = batchCreateSessionsRequestBuilder(clientState.internalChannel)

  def batchCreateSessions(in: BatchCreateSessionsRequest): Future[BatchCreateSessionsResponse] = batchCreateSessions().invoke(in)

  /**
   * Gets a session.
   */
  override def getSession(): SingleResponseRequestBuilder[GetSessionRequest, Session] = getSessionRequestBuilder(clientState.internalChannel)

  def getSession(in: GetSessionRequest): Future[Session] = getSession().invoke(in)

  /**
   * Lists all sessions in a given database.
   */
  override def listSessions(): SingleResponseRequestBuilder[ListSessionsRequest, ListSessionsResponse] = listSessionsRequestBuilder(clientState.internalChannel)

  def listSessions(in: ListSessionsRequest): Future[ListSessionsResponse] = listSessions().invoke(in)

  /**
   * Ends a session, releasing server resources associated with it.
   */
  override def deleteSession(): SingleResponseRequestBuilder[DeleteSessionRequest, Empty] = deleteSessionRequestBuilder(clientState.internalChannel)

  /**
   * Completes with Empty, so success carries no data beyond the Future finishing.
   */
  def deleteSession(in: DeleteSessionRequest): Future[Empty] = deleteSession().invoke(in)

  /**
   * Executes an SQL statement, returning all results in a single reply.
   */
  override def executeSql(): SingleResponseRequestBuilder[ExecuteSqlRequest, ResultSet] = executeSqlRequestBuilder(clientState.internalChannel)

  def executeSql(in: ExecuteSqlRequest): Future[ResultSet] = executeSql().invoke(in)

  /**
   * Like ExecuteSql, except returns the result set as a stream.
   */
  override def executeStreamingSql(): StreamResponseRequestBuilder[ExecuteSqlRequest, PartialResultSet] = executeStreamingSqlRequestBuilder(clientState.internalChannel)

  /**
   * Returns the stream from invoke; the results arrive as PartialResultSet elements of the Source
   * instead of one ResultSet, and the materialized value is NotUsed.
   */
  def executeStreamingSql(in: ExecuteSqlRequest): Source[PartialResultSet, NotUsed] = executeStreamingSql().invoke(in)

  /**
   * Executes a batch of SQL DML statements.
   */
  override def executeBatchDml(): SingleResponseRequestBuilder[ExecuteBatchDmlRequest, ExecuteBatchDmlResponse] = executeBatchDmlRequestBuilder(clientState.internalChannel)

  def executeBatchDml(in: ExecuteBatchDmlRequest): Future[ExecuteBatchDmlResponse] = executeBatchDml().invoke(in)

  /**
   * Reads rows from the database using key lookups and scans.
   */
  override def read(): SingleResponseRequestBuilder[ReadRequest, ResultSet] = readRequestBuilder(clientState.internalChannel)

  def read(in: ReadRequest): Future[ResultSet] = read().invoke(in)

  /**
   * Like Read, except returns the result set as a stream.
   */
  override def streamingRead(): StreamResponseRequestBuilder[ReadRequest, PartialResultSet] = streamingReadRequestBuilder(clientState.internalChannel)

  /**
   * Same shape as executeStreamingSql: one ReadRequest in, a Source of PartialResultSet pieces
   * out.
   */
  def streamingRead(in: ReadRequest): Source[PartialResultSet, NotUsed] = streamingRead().invoke(in)

  /**
   * Begins a new transaction.
   */
  override def beginTransaction(): SingleResponseRequestBuilder[BeginTransactionRequest, Transaction] = beginTransactionRequestBuilder(clientState.internalChannel)

  def beginTransaction(in: BeginTransactionRequest): Future[Transaction] = beginTransaction().invoke(in)

  /**
   * Commits a transaction. The request includes the mutations to be
   * applied to rows in the database.
   */
  override def commit(): SingleResponseRequestBuilder[CommitRequest, CommitResponse] = commitRequestBuilder(clientState.internalChannel)

  /**
   * The CommitRequest goes out in a single unary call, and the returned Future completes with the
   * server's CommitResponse.
   */
  def commit(in: CommitRequest): Future[CommitResponse] = commit().invoke(in)

  /**
   * Rolls back a transaction, releasing any locks it holds.
   */
  override def rollback(): SingleResponseRequestBuilder[RollbackRequest, Empty] = rollbackRequestBuilder(clientState.internalChannel)

  def rollback(in: RollbackRequest): Future[Empty] = rollback().invoke(in)

  /**
   * Creates a set of partition tokens that can be used to execute a query
   * in parallel.
   */
  override def partitionQuery(): SingleResponseRequestBuilder[PartitionQueryRequest, PartitionResponse] = partitionQueryRequestBuilder(clientState.internalChannel)

  /**
   * partitionQuery and partitionRead both reply with PartitionResponse, so callers handle the
   * tokens from either through one type.
   */
  def partitionQuery(in: PartitionQueryRequest): Future[PartitionResponse] = partitionQuery().invoke(in)

  /**
   * Creates a set of partition tokens that can be used to execute a read
   * operation in parallel.
   */
  override def partitionRead(): SingleResponseRequestBuilder[PartitionReadRequest, PartitionResponse] = partitionReadRequestBuilder(clientState.internalChannel)

  def partitionRead(in: PartitionReadRequest): Future[PartitionResponse] = partitionRead().invoke(in)

  /**
   * Delegates to ClientState, which owns the channel shared by all builders; the Future completes
   * with Done.
   */
  override def close(): Future[Done] = clientState.close()

  /**
   * Also answered by ClientState; this is a member, not a method call, so reading it does not
   * start a shutdown.
   */
  override def closed: Future[Done] = clientState.closed()

}

/**
 * Second factory with the same behaviour as SpannerClient.apply, creating an independent client
 * each time.
 */
object DefaultSpannerClient {
  def apply(settings: GrpcClientSettings)(implicit sys: ClassicActorSystemProvider): SpannerClient =
    new DefaultSpannerClient(settings)
}

/**
 * Declares the builder-returning form of every RPC with a body of ???, which throws
 * NotImplementedError if called; DefaultSpannerClient overrides all fifteen, so its builders are
 * the ones that run.
 */
trait SpannerClientPowerApi {
  /**
   * Single-response builders give a Future when invoked.
   */
  def createSession(): SingleResponseRequestBuilder[CreateSessionRequest, Session] = ???

  def batchCreateSessions(): SingleResponseRequestBuilder[BatchCreateSessionsRequest, BatchCreateSessionsResponse] = ???

  def getSession(): SingleResponseRequestBuilder[GetSessionRequest, Session] = ???

  def listSessions(): SingleResponseRequestBuilder[ListSessionsRequest, ListSessionsResponse] = ???

  def deleteSession(): SingleResponseRequestBuilder[DeleteSessionRequest, Empty] = ???

  def executeSql(): SingleResponseRequestBuilder[ExecuteSqlRequest, ResultSet] = ???

  /**
   * Stream-response builders, here and for streamingRead, give a Source when invoked.
   */
  def executeStreamingSql(): StreamResponseRequestBuilder[ExecuteSqlRequest, PartialResultSet] = ???

  def executeBatchDml(): SingleResponseRequestBuilder[ExecuteBatchDmlRequest, ExecuteBatchDmlResponse] = ???

  def read(): SingleResponseRequestBuilder[ReadRequest, ResultSet] = ???

  def streamingRead(): StreamResponseRequestBuilder[ReadRequest, PartialResultSet] = ???

  def beginTransaction(): SingleResponseRequestBuilder[BeginTransactionRequest, Transaction] = ???

  def commit(): SingleResponseRequestBuilder[CommitRequest, CommitResponse] = ???

  def rollback(): SingleResponseRequestBuilder[RollbackRequest, Empty] = ???

  def partitionQuery(): SingleResponseRequestBuilder[PartitionQueryRequest, PartitionResponse] = ???

  def partitionRead(): SingleResponseRequestBuilder[PartitionReadRequest, PartitionResponse] = ???
}
