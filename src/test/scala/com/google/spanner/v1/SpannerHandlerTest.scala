package com.google.spanner.v1

import akka.actor.ActorSystem
import akka.grpc.{ GrpcClientSettings, GrpcServiceException, Trailers }
import akka.grpc.internal.GrpcProtocolNative
import akka.http.scaladsl.Http
import akka.http.scaladsl.model._
import akka.stream.scaladsl.{ Sink, Source }
import akka.util.ByteString
import grpc.reflection.v1alpha.reflection.{ ServerReflectionClient, ServerReflectionRequest }
import io.grpc.Status
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{ AfterAll, Test, TestInstance }

import java.nio.ByteBuffer
import scala.concurrent.duration._
import scala.concurrent.{ Await, Future }

/** The handler's routing, content negotiation and error mapping, called with `HttpRequest`s. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SpannerHandlerTest {

  private implicit val system: ActorSystem = ActorSystem("SpannerHandlerTest")
  private val standIn = new stubs.SpannerStandIn
  private val missingSession = GetSessionRequest("projects/p/instances/i/databases/d/sessions/missing")

  @AfterAll
  def stop(): Unit = await(system.terminate())

  private def await[Result](future: Future[Result]): Result = Await.result(future, 30.seconds)

  /**
   * Builds a gRPC frame: one flag byte 0 for an uncompressed message, then the length as four
   * big-endian bytes (ByteBuffer's default order), then the message. For a 10-byte message the
   * frame starts 00 00 00 00 0A.
   */
  private def grpcRequest(path: String, message: scalapb.GeneratedMessage): HttpRequest = {
    val bytes = message.toByteArray
    val frame = ByteString(0.toByte) ++ ByteString(ByteBuffer.allocate(4).putInt(bytes.length).array) ++ ByteString(bytes)
    HttpRequest(HttpMethods.POST, Uri(path), entity = HttpEntity(GrpcProtocolNative.contentType, frame))
  }

  /** The status that the response carries in its trailer. */
  private def grpcStatus(response: Future[HttpResponse]): Int = {
    val chunks = await(response).entity match {
      case HttpEntity.Chunked(_, chunks) => await(chunks.runWith(Sink.seq))
      case other => fail(s"Not a gRPC response: $other")
    }
    val trailer = chunks.collect { case HttpEntity.LastChunk(_, trailer) => trailer }.flatten
    trailer.find(_.is("grpc-status")).map(_.value.toInt).getOrElse(fail(s"No grpc-status in $trailer"))
  }

  @Test
  def requestOutsideThePrefixIsNotFound(): Unit = {
    val outside = HttpRequest(uri = Uri("/google.spanner.v1.Other/GetSession"))
    // The complete handler answers with HTTP 404, while the partial handler is not defined for the
    // path, which leaves concatOrNotFound free to try other services.
    assertEquals(StatusCodes.NotFound, await(SpannerHandler(standIn)(system)(outside)).status)
    assertFalse(SpannerHandler.partial(standIn).isDefinedAt(outside))
    // An extra path segment after the method name is also outside any route.
    val nested = HttpRequest(uri = Uri("/google.spanner.v1.Spanner/GetSession/extra"))
    assertEquals(StatusCodes.NotFound, await(SpannerHandler(standIn)(system)(nested)).status)
  }

  @Test
  def requestThatIsNotGrpcIsAnUnsupportedMediaType(): Unit = {
    // The path is valid, but a text/plain body is rejected with HTTP 415 before any method runs.
    val plain = HttpRequest(HttpMethods.POST, Uri("/google.spanner.v1.Spanner/GetSession"),
      entity = HttpEntity(ContentTypes.`text/plain(UTF-8)`, "name"))
    assertEquals(StatusCodes.UnsupportedMediaType, await(SpannerHandler(standIn)(system)(plain)).status)
  }

  @Test
  def unknownMethodUnderThePrefixIsUnimplemented(): Unit = {
    // Under the service prefix an unknown method is reported with gRPC UNIMPLEMENTED in the
    // trailer rather than HTTP 404; the body is only there to make a well-formed frame.
    val unknown = grpcRequest("/google.spanner.v1.Spanner/DropDatabase", missingSession)
    assertEquals(Status.Code.UNIMPLEMENTED.value, grpcStatus(SpannerHandler(standIn)(system)(unknown)))
  }

  @Test
  def customPrefixRoutesUnderThatPrefixOnly(): Unit = {
    val handler = SpannerHandler(standIn, "custom.Spanner")
    assertEquals(Status.Code.NOT_FOUND.value, grpcStatus(handler(grpcRequest("/custom.Spanner/GetSession", missingSession))))
    val defaultPath = grpcRequest("/google.spanner.v1.Spanner/GetSession", missingSession)
    assertEquals(StatusCodes.NotFound, await(handler(defaultPath)).status)
  }

  @Test
  def customExceptionHandlerChoosesTheStatus(): Unit = {
    // Only a GrpcServiceException carrying NOT_FOUND is mapped, to FAILED_PRECONDITION; both
    // overloads, with and without a prefix, must apply it.
    val eHandler: ActorSystem => PartialFunction[Throwable, Trailers] = _ => {
      case error: GrpcServiceException if error.status.getCode == Status.Code.NOT_FOUND =>
        Trailers(Status.FAILED_PRECONDITION)
    }
    val onDefaultPrefix = SpannerHandler(standIn, eHandler)
    assertEquals(Status.Code.FAILED_PRECONDITION.value,
      grpcStatus(onDefaultPrefix(grpcRequest("/google.spanner.v1.Spanner/GetSession", missingSession))))
    val onCustomPrefix = SpannerHandler(standIn, "custom.Spanner", eHandler)
    assertEquals(Status.Code.FAILED_PRECONDITION.value,
      grpcStatus(onCustomPrefix(grpcRequest("/custom.Spanner/GetSession", missingSession))))
  }

  @Test
  def serverReflectionListsTheService(): Unit = {
    // This handler serves reflection beside Spanner; it is bound on a socket because the
    // reflection call is a stream made through a client.
    val binding = await(Http().newServerAt("127.0.0.1", 0).bind(SpannerHandler.withServerReflection(standIn)))
    val settings = GrpcClientSettings.connectToServiceAt("127.0.0.1", binding.localAddress.getPort).withTls(false)
    val reflection = ServerReflectionClient(settings)
    val responses = await(reflection.serverReflectionInfo(
      Source.single(ServerReflectionRequest(messageRequest = ServerReflectionRequest.MessageRequest.ListServices("*")))
    ).runWith(Sink.seq))
    // ListServices "*" asks for all services, and the answer must include the Spanner service
    // name.
    assertTrue(responses.flatMap(_.getListServicesResponse.service.map(_.name)).contains(Spanner.name))
    val spanner = SpannerClient(settings)
    val session = await(spanner.createSession(CreateSessionRequest("projects/p/instances/i/databases/d")))
    assertEquals(session, await(spanner.getSession(GetSessionRequest(session.name))))
    // These clients and this binding belong only to this test, so they are closed and unbound
    // here.
    await(reflection.close())
    await(spanner.close())
    await(binding.unbind())
  }
}
