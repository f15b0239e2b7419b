/*
 * Checks the binary behaviour of the generated AuditLog message against protobuf-java. The checks
 * cover a full round trip, decoding each field through DynamicMessage, keeping and discarding
 * unknown fields, merging a field that occurs twice, rejecting invalid UTF-8, and reading back
 * through descriptors. The shared record sets every field, and two helpers support comparing at
 * the byte level: bytesOf turns a message from either runtime into bytes, and encoded writes raw
 * wire fields.
 */
package com.google.cloud.audit

import com.google.protobuf.{ ByteString, CodedOutputStream, DynamicMessage, InvalidProtocolBufferException, Message }
import com.google.protobuf.any.Any
import com.google.protobuf.struct.{ Struct, Value }
import com.google.rpc.Status
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.io.ByteArrayOutputStream
import scala.jdk.CollectionConverters._

class AuditLogTest {

  /**
   * All 11 fields hold non-default values because DynamicMessage.getAllFields leaves out fields at
   * their default, and the count of 11 is asserted below; the second AuthorizationInfo keeps
   * granted at false.
   */
  private val record = AuditLog(
    serviceName = "spanner.googleapis.com",
    methodName = "google.spanner.v1.Spanner.ExecuteSql",
    resourceName = "projects/p/instances/i/databases/d",
    numResponseItems = 300L,
    status = Some(Status(code = 5, message = "not found")),
    authenticationInfo = Some(AuthenticationInfo(principalEmail = "user@example.com")),
    authorizationInfo = Seq(
      AuthorizationInfo(resource = "databases/d", permission = "spanner.databases.read", granted = true),
      AuthorizationInfo(resource = "databases/d", permission = "spanner.databases.write")),
    requestMetadata = Some(RequestMetadata(callerIp = "127.0.0.1", callerSuppliedUserAgent = "agent/1.0")),
    request = Some(Struct(Map("sql" -> Value(Value.Kind.StringValue("SELECT 1"))))),
    response = Some(Struct(Map("rows" -> Value(Value.Kind.NumberValue(1))))),
    serviceData = Some(Any(typeUrl = "type.googleapis.com/google.rpc.Status", value = Status(code = 3).toByteString)))

  /**
   * ScalaPB and protobuf-java messages are different classes that cannot be compared with equals,
   * so both sides are compared by their serialized bytes; any other argument throws a MatchError.
   */
  private def bytesOf(message: scala.Any): ByteString = message match {
    case generated: scalapb.GeneratedMessage => generated.toByteString
    case dynamic: Message => dynamic.toByteString
  }

  /**
   * The flush is needed because CodedOutputStream buffers its writes; without it the returned
   * array could be short or empty.
   */
  private def encoded(write: CodedOutputStream => Unit): Array[Byte] = {
    val bytes = new ByteArrayOutputStream
    val output = CodedOutputStream.newInstance(bytes)
    write(output)
    output.flush()
    bytes.toByteArray
  }

  @Test
  def everyFieldSurvivesARoundTripAndReadsTheSameThroughProtobufJava(): Unit = {
    val bytes = record.toByteArray
    // serializedSize must predict the exact length that toByteArray produces.
    assertEquals(bytes.length, record.serializedSize)
    assertEquals(record, AuditLog.parseFrom(bytes))
    val dynamic = DynamicMessage.parseFrom(AuditLog.javaDescriptor, bytes)
    assertEquals(11, dynamic.getAllFields.size)
    // Repeated message fields are compared as lists of byte strings, singular messages by their
    // bytes, and scalars such as strings and the Long count directly.
    AuditLog.javaDescriptor.getFields.asScala.foreach { field =>
      (record.getFieldByNumber(field.getNumber), dynamic.getField(field)) match {
        case (messages: Seq[_], list: java.util.List[_]) =>
          assertEquals(messages.map(bytesOf), list.asScala.map(bytesOf).toSeq, field.getName)
        case (message: scalapb.GeneratedMessage, other) => assertEquals(bytesOf(message), bytesOf(other), field.getName)
        case (expected, actual) => assertEquals(expected, actual, field.getName)
      }
    }
  }

  @Test
  def unknownFieldSurvivesARoundTripUntilDiscarded(): Unit = {
    // AuditLog does not declare field 99, so the parser keeps it as an unknown field and writes it
    // back after the known fields, which makes the bytes identical; discardUnknownFields then
    // gives the original encoding.
    val withUnknown = record.toByteArray ++ encoded(_.writeString(99, "from a newer schema"))
    val parsed = AuditLog.parseFrom(withUnknown)
    assertArrayEquals(withUnknown, parsed.toByteArray)
    assertEquals(withUnknown.length, parsed.serializedSize)
    assertArrayEquals(record.toByteArray, parsed.discardUnknownFields.toByteArray)
  }

  @Test
  def messageFieldSentTwiceIsMerged(): Unit = {
    val first = AuditLog(status = Some(Status(code = 5)), authorizationInfo = Seq(AuthorizationInfo(resource = "a")))
    val second = AuditLog(status = Some(Status(message = "gone")), authorizationInfo = Seq(AuthorizationInfo(resource = "b")))
    // Concatenating two encodings parses like a merge: the status message is merged field by field
    // (code 5 from the first, message from the second), while repeated authorizationInfo entries
    // are appended in order.
    val parsed = AuditLog.parseFrom(first.toByteArray ++ second.toByteArray)
    assertEquals(Some(Status(code = 5, message = "gone")), parsed.status)
    assertEquals(Seq("a", "b"), parsed.authorizationInfo.map(_.resource))
  }

  @Test
  def invalidUtf8InAStringFieldFailsToParse(): Unit = {
    // The bytes 0xff 0xfe are written as a length-delimited value under service_name's number; the
    // string field rejects them as invalid UTF-8 while parsing.
    val invalid = encoded(_.writeByteArray(AuditLog.SERVICE_NAME_FIELD_NUMBER, Array(0xff.toByte, 0xfe.toByte)))
    assertThrows(classOf[InvalidProtocolBufferException], () => { AuditLog.parseFrom(invalid); () })
  }

  @Test
  def fieldValuesReadBackThroughTheDescriptors(): Unit = {
    // Converting to the descriptor-based PMessage and reading it back must give an equal record.
    assertEquals(record, AuditLog.messageReads.read(record.toPMessage))
    // AuditLog also has a field number 1, but this descriptor belongs to AuthenticationInfo;
    // getField checks that the descriptor belongs to the message and throws
    // IllegalArgumentException.
    val otherField = AuthenticationInfo.scalaDescriptor.findFieldByNumber(1).get
    assertThrows(classOf[IllegalArgumentException], () => { record.getField(otherField); () })
  }
}
