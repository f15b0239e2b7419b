package com.google.spanner.v1

import akka.actor.{ ActorSystem, ClassicActorSystemProvider }
import akka.annotation.ApiMayChange
import akka.grpc.Trailers
import akka.grpc.internal.TelemetryExtension
import akka.grpc.scaladsl.{ GrpcExceptionHandler, GrpcMarshalling, ServerReflection, ServiceHandler }
import akka.http.scaladsl.model.{ HttpRequest, HttpResponse, StatusCodes }
import akka.stream.{ Materializer, SystemMaterializer }

import scala.concurrent.{ ExecutionContext, Future }

@ApiMayChange
object SpannerHandler {

  /**
   * Built once and shared by every unmatched request, so the fallback path allocates no new
   * Future.
   */
  private val notFound: Future[HttpResponse] =
    Future.successful(HttpResponse(StatusCodes.NotFound))

  /**
   * Returned when content negotiation in `handle` finds no usable gRPC reader and writer for the
   * request.
   */
  private val unsupportedMediaType: Future[HttpResponse] =
    Future.successful(HttpResponse(StatusCodes.UnsupportedMediaType))

  /**
   * Creates a `PartialFunction` for routing and handling of requests to a [[Spanner]] implementation. This can be directly
   * bound to a top-level path, for example using an Akka HTTP path matching directive:
   * {{{
   * val routes: Route = path("my" / "path" / "spanner" / Spanner.name / Remaining)(ServiceHandler(myServiceImpl))
   * }}}
   *
   * All unhandled requests will receive a 404 response and should be handled by other routes in the application.
   */
  def apply(implementation: Spanner)(
      implicit system: ClassicActorSystemProvider): HttpRequest => Future[HttpResponse] =
    // The catch-all `orElse` turns the partial router into a total function. Any path other than
    // "/<Spanner.name>/<method>" gets a 404 instead of a MatchError.
    partial(implementation).orElse { case _ => notFound }

  /**
   * Creates a `PartialFunction` for routing and handling of requests to a [[Spanner]] implementation. This can be directly
   * bound to a top-level path, for example using an Akka HTTP path matching directive:
   * {{{
   * val routes: Route = path("my" / "path" / "spanner" / Spanner.name / Remaining)(ServiceHandler(myServiceImpl, (system: ActorSystem) => myExceptionHandler))
   * }}}
   *
   * All unhandled requests will receive a 404 response and should be handled by other routes in the application.
   */
  def apply(implementation: Spanner, eHandler: ActorSystem => PartialFunction[Throwable, Trailers])(
      implicit system: ClassicActorSystemProvider): HttpRequest => Future[HttpResponse] =
    // `Spanner.name` is passed explicitly because a custom `eHandler` here means the default
    // `prefix` parameter cannot be skipped.
    partial(implementation, Spanner.name, eHandler).orElse {
      case _ => notFound
    }

  /**
   * Creates a `PartialFunction` for routing and handling of requests to a [[Spanner]] implementation.
   * To be used with `Route.handlerAsync`.
   *
   * {{{
   * Route.handlerAsync(SpannerHandler(service, prefix = "")(sys));
   * }}}
   * with prefix set to "" to handle gRPC request to the root of the service.
   *
   * All unhandled requests will receive a 404 response and should be handled by other routes in the application.
   */
  def apply(implementation: Spanner, prefix: String)(
      implicit system: ClassicActorSystemProvider): HttpRequest => Future[HttpResponse] =
    partial(implementation, prefix).orElse { case _ => notFound }

  /**
   * Creates a `PartialFunction` for routing and handling of requests to a [[Spanner]] implementation.
   * To be used with `Route.handlerAsync`.
   *
   * {{{
   * Route.handlerAsync(SpannerHandler(service, prefix = "")(sys));
   * }}}
   * with prefix set to "" to handle gRPC request to the root of the service.
   *
   * All unhandled requests will receive a 404 response and should be handled by other routes in the application.
   */
  def apply(implementation: Spanner, prefix: String, eHandler: ActorSystem => PartialFunction[Throwable, Trailers])(
      implicit system: ClassicActorSystemProvider): HttpRequest => Future[HttpResponse] =
    partial(implementation, prefix, eHandler).orElse {
      case _ => notFound
    }

  /**
   * Creates a `PartialFunction` for routing and handling of requests to a [[Spanner]] implementation. This can be directly
   * bound to a top-level path, for example using an Akka HTTP path matching directive:
   * {{{
   * val routes: Route = path("my" / "path" / "spanner" / Spanner.name / Remaining)(ServiceHandler.withServerReflection(myServiceImpl))
   * }}}
   *
   * All unhandled requests will receive a 404 response and should be handled by other routes in the application.
   */
  def withServerReflection(
      implementation: Spanner)(implicit system: ClassicActorSystemProvider): HttpRequest => Future[HttpResponse] =
    // The service routes are tried first, then the reflection routes for `Spanner`. A request
    // neither of them matches gets a 404.
    ServiceHandler.concatOrNotFound(partial(implementation), ServerReflection.partial(List(Spanner)))

  /**
   * `prefix` must equal the first path segment exactly. The default `eHandler` builds the standard
   * gRPC error mapping from the actor system.
   */
  def partial(implementation: Spanner,
              prefix: String = Spanner.name,
              eHandler: ActorSystem => PartialFunction[Throwable, Trailers] = (actorSystem: ActorSystem) =>
                GrpcExceptionHandler.defaultMapper(actorSystem))(
      implicit system: ClassicActorSystemProvider): PartialFunction[HttpRequest, Future[HttpResponse]] = {

    import Spanner._
    import akka.http.scaladsl.model.Uri.Path._
    // Both request unmarshalling and streamed responses run on the system materializer. The
    // execution context for the future chain comes from that same materializer.
    implicit val mat: Materializer = SystemMaterializer(system).materializer
    implicit val ec: ExecutionContext = mat.executionContext
    // Obtained once per `partial` call and shared by every request this function routes.
    val spi = TelemetryExtension(system).spi

    // Dispatches the request to the service method named by the last path segment
    def handle(request: HttpRequest, method: String): Future[HttpResponse] =
      // Content negotiation picks the reader and writer from the request headers. When it yields
      // none, the method is never dispatched and the reply is 415.
      GrpcMarshalling
        .negotiated(request, { (reader, writer) =>
          val result: Future[HttpResponse] = method match {
            case "BeginTransaction" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.BeginTransactionRequestSerializer, mat, reader)
                .flatMap(implementation.beginTransaction)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.TransactionSerializer, writer, system))(ec)
            case "PartitionQuery" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.PartitionQueryRequestSerializer, mat, reader)
                .flatMap(implementation.partitionQuery)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.PartitionResponseSerializer, writer, system))(ec)
            case "ExecuteSql" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.ExecuteSqlRequestSerializer, mat, reader)
                .flatMap(implementation.executeSql)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.ResultSetSerializer, writer, system))(ec)
            case "DeleteSession" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.DeleteSessionRequestSerializer, mat, reader)
                .flatMap(implementation.deleteSession)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.EmptySerializer, writer, system))(ec)
            case "ListSessions" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.ListSessionsRequestSerializer, mat, reader)
                .flatMap(implementation.listSessions)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.ListSessionsResponseSerializer, writer, system))(ec)
            case "PartitionRead" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.PartitionReadRequestSerializer, mat, reader)
                .flatMap(implementation.partitionRead)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.PartitionResponseSerializer, writer, system))(ec)
            case "Rollback" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.RollbackRequestSerializer, mat, reader)
                .flatMap(implementation.rollback)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.EmptySerializer, writer, system))(ec)
            // `map` is used instead of `flatMap` because this method returns a stream, not a
            // Future. `marshalStream` then writes each element as it arrives.
            case "ExecuteStreamingSql" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.ExecuteSqlRequestSerializer, mat, reader)
                .map(implementation.executeStreamingSql)(ec)
                .map(e =>
                  GrpcMarshalling
                    .marshalStream(e, eHandler)(Serializers.PartialResultSetSerializer, writer, system))(ec)
            case "Read" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.ReadRequestSerializer, mat, reader)
                .flatMap(implementation.read)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.ResultSetSerializer, writer, system))(ec)
            case "ExecuteBatchDml" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.ExecuteBatchDmlRequestSerializer, mat, reader)
                .flatMap(implementation.executeBatchDml)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.ExecuteBatchDmlResponseSerializer, writer, system))(ec)
            case "BatchCreateSessions" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.BatchCreateSessionsRequestSerializer, mat, reader)
                .flatMap(implementation.batchCreateSessions)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.BatchCreateSessionsResponseSerializer,
                                                       writer,
                                                       system))(ec)
            case "GetSession" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.GetSessionRequestSerializer, mat, reader)
                .flatMap(implementation.getSession)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.SessionSerializer, writer, system))(ec)
            case "CreateSession" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.CreateSessionRequestSerializer, mat, reader)
                .flatMap(implementation.createSession)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.SessionSerializer, writer, system))(ec)
            // As with ExecuteStreamingSql, the result is a stream, so it is mapped and written
            // with `marshalStream`.
            case "StreamingRead" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.ReadRequestSerializer, mat, reader)
                .map(implementation.streamingRead)(ec)
                .map(e =>
                  GrpcMarshalling
                    .marshalStream(e, eHandler)(Serializers.PartialResultSetSerializer, writer, system))(ec)
            case "Commit" =>
              GrpcMarshalling
                .unmarshal(request.entity)(Serializers.CommitRequestSerializer, mat, reader)
                .flatMap(implementation.commit)(ec)
                .map(e =>
                  GrpcMarshalling.marshal(e, eHandler)(Serializers.CommitResponseSerializer, writer, system))(ec)

            // A method name that matches the path but no case above fails the Future. The
            // `recoverWith` below then turns that failure into a gRPC error response.
            case m => Future.failed(new NotImplementedError(s"Not implemented: $m"))
          }
          // This step covers unmarshalling failures, failed implementation Futures and unknown
          // methods. `eHandler` is called again for each request, and any Throwable it does not
          // map falls through to `GrpcExceptionHandler.from`.
          result.recoverWith(GrpcExceptionHandler.from(eHandler(system.classicSystem))(system, writer))(ec)
        })
        .getOrElse(unsupportedMediaType)

    // `Function.unlift` builds the PartialFunction from an Option-returning lambda. Calling
    // `isDefinedAt` on it runs the whole lambda, including `spi.onRequest` and dispatch, so
    // callers should rely on `applyOrElse` or `orElse`.
    Function.unlift((req: HttpRequest) => {
      req.uri.path match {
        // The backticks compare the first segment with the `prefix` value instead of binding a new
        // name. The path must be exactly two segments with no trailing slash. For example,
        // "/<prefix>/Commit" matches, but "/<prefix>/Commit/" and "/x/<prefix>/Commit" do not.
        case Slash(Segment(`prefix`, Slash(Segment(method, Empty)))) =>
          // Dispatch reads its body from the request returned by `spi.onRequest`, while the method
          // name still comes from the original path.
          Some(handle(spi.onRequest(prefix, method, req), method))
        case _ => None
      }
    })
  }
}
