/*
 * Serves the protobuf file descriptor for the Viewport message in both ScalaPB and Java forms,
 * built lazily from one embedded serialized descriptor. Each form parses the same bytes and needs
 * the LatLng file's descriptor of the same kind already built, so first access also builds that
 * dependency.
 */
package com.google.geo.`type`

object ViewportProto extends _root_.scalapb.GeneratedFileObject {
  lazy val dependencies: Seq[_root_.scalapb.GeneratedFileObject] = Seq(
    com.google.`type`.LatlngProto
  )
  lazy val messagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq(
    com.google.geo.`type`.Viewport
  )
  /**
   * The text pieces are joined with mkString and decoded from base64 once, and both descriptor
   * builds parse the result.
   */
  private lazy val ProtoBytes: Array[Byte] = _root_.scalapb.Encoding.fromBase64(scala.collection.immutable.Seq(
  """Ch5nb29nbGUvZ2VvL3R5cGUvdmlld3BvcnQucHJvdG8SD2dvb2dsZS5nZW8udHlwZRoYZ29vZ2xlL3R5cGUvbGF0bG5nLnByb
  3RvIm8KCFZpZXdwb3J0Ei8KA2xvdxgBIAEoCzITLmdvb2dsZS50eXBlLkxhdExuZ0II4j8FEgNsb3dSA2xvdxIyCgRoaWdoGAIgA
  SgLMhMuZ29vZ2xlLnR5cGUuTGF0TG5nQgniPwYSBGhpZ2hSBGhpZ2hCbwoTY29tLmdvb2dsZS5nZW8udHlwZUINVmlld3BvcnRQc
  m90b1ABWkBnb29nbGUuZ29sYW5nLm9yZy9nZW5wcm90by9nb29nbGVhcGlzL2dlby90eXBlL3ZpZXdwb3J0O3ZpZXdwb3J0ogIER
  0dUUGIGcHJvdG8z""").mkString)
  lazy val scalaDescriptor: _root_.scalapb.descriptors.FileDescriptor = {
    val scalaProto = com.google.protobuf.descriptor.FileDescriptorProto.parseFrom(ProtoBytes)
    // Dependencies are passed in order so that the LatLng field types can resolve.
    _root_.scalapb.descriptors.FileDescriptor.buildFrom(scalaProto, dependencies.map(_.scalaDescriptor))
  }
  lazy val javaDescriptor: com.google.protobuf.Descriptors.FileDescriptor = {
    val javaProto = com.google.protobuf.DescriptorProtos.FileDescriptorProto.parseFrom(ProtoBytes)
    // The Java dependency is named here directly rather than taken from dependencies.
    com.google.protobuf.Descriptors.FileDescriptor.buildFrom(javaProto, Array(
      com.google.`type`.LatlngProto.javaDescriptor
    ))
  }
  /**
   * Returns the Java form.
   */
  def descriptor: com.google.protobuf.Descriptors.FileDescriptor = javaDescriptor
}
