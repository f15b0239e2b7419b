/*
 * Checks that the generated Viewport message survives a byte round trip, and that the file's Java
 * and Scala descriptors agree. Both must name the message google.geo.type.Viewport, list fields
 * low = 1 and high = 2 in that order, and give both fields the message type google.type.LatLng.
 */
package com.google.geo.`type`

import com.google.`type`.LatLng
import com.google.protobuf.Descriptors.FieldDescriptor
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ViewportProtoTest {

  @Test
  def viewportSurvivesARoundTrip(): Unit = {
    val viewport = Viewport(low = Some(LatLng(40.5, -74.25)), high = Some(LatLng(41.0, -73.5)))
    assertEquals(viewport, Viewport.parseFrom(viewport.toByteArray))
  }

  @Test
  def bothDescriptorsDescribeTheViewport(): Unit = {
    val javaMessage = ViewportProto.javaDescriptor.findMessageTypeByName("Viewport")
    assertEquals("google.geo.type.Viewport", javaMessage.getFullName)
    for ((name, number) <- Seq("low" -> 1, "high" -> 2)) {
      val field = javaMessage.findFieldByName(name)
      assertEquals(number, field.getNumber)
      assertEquals(FieldDescriptor.Type.MESSAGE, field.getType)
      assertEquals("google.type.LatLng", field.getMessageType.getFullName)
    }
    val scalaMessage = ViewportProto.scalaDescriptor.messages.find(_.name == "Viewport").get
    assertEquals("google.geo.type.Viewport", scalaMessage.fullName)
    assertEquals(Seq("low" -> 1, "high" -> 2), scalaMessage.fields.map(field => field.name -> field.number))
    scalaMessage.fields.foreach { field =>
      // The cast throws ClassCastException, failing the test, if a field is not typed as a
      // message.
      assertEquals("google.type.LatLng", field.scalaType.asInstanceOf[scalapb.descriptors.ScalaType.Message].descriptor.fullName)
    }
  }
}
