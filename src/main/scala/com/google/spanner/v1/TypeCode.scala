/*
 * Models the wire type codes of Cloud Spanner values as a protobuf enum, with one case object for
 * each known code and a catch-all class for any other number. Each case object carries its wire
 * number, a matching index and name, and sets exactly one `is*` predicate to true, while the base
 * class defaults all of them to false. `fromValue` turns integers back into these objects, so
 * decoding keeps going when it meets an unknown code. The companion links the enum to its protobuf
 * descriptors in `TypeProto`.
 */
package com.google.spanner.v1

/** Indicates the type of a Cloud Spanner value.
  */
sealed abstract class TypeCode(val value: _root_.scala.Int) extends _root_.scalapb.GeneratedEnum {
    type EnumType = TypeCode
    def isTypeCodeUnspecified: _root_.scala.Boolean = false
    def isBool: _root_.scala.Boolean = false
    def isInt64: _root_.scala.Boolean = false
    def isFloat64: _root_.scala.Boolean = false
    def isTimestamp: _root_.scala.Boolean = false
    def isDate: _root_.scala.Boolean = false
    def isString: _root_.scala.Boolean = false
    def isBytes: _root_.scala.Boolean = false
    def isArray: _root_.scala.Boolean = false
    def isStruct: _root_.scala.Boolean = false

    def companion: _root_.scalapb.GeneratedEnumCompanion[TypeCode] = com.google.spanner.v1.TypeCode
    /**
     * Returns None only for `Unrecognized`; the cast is sound because every other subclass mixes
     * in `Recognized`.
     */
    final def asRecognized: _root_.scala.Option[com.google.spanner.v1.TypeCode.Recognized] = if (isUnrecognized) _root_.scala.None else _root_.scala.Some(this.asInstanceOf[com.google.spanner.v1.TypeCode.Recognized])
}

object TypeCode extends _root_.scalapb.GeneratedEnumCompanion[TypeCode] {
  /**
   * Marks the ten named codes, so `values` and `asRecognized` can leave `Unrecognized` out by
   * type.
   */
  sealed trait Recognized extends TypeCode
  implicit def enumCompanion: _root_.scalapb.GeneratedEnumCompanion[TypeCode] = this
  
  /** Not specified.
    */
  @SerialVersionUID(0L)
  case object TYPE_CODE_UNSPECIFIED extends TypeCode(0) with TypeCode.Recognized {
    /**
     * Each object's index equals its wire number, from 0 for this one up to 9 for `STRUCT`.
     */
    val index = 0
    val name = "TYPE_CODE_UNSPECIFIED"
    override def isTypeCodeUnspecified: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object BOOL extends TypeCode(1) with TypeCode.Recognized {
    val index = 1
    val name = "BOOL"
    override def isBool: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object INT64 extends TypeCode(2) with TypeCode.Recognized {
    val index = 2
    val name = "INT64"
    override def isInt64: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object FLOAT64 extends TypeCode(3) with TypeCode.Recognized {
    val index = 3
    val name = "FLOAT64"
    override def isFloat64: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object TIMESTAMP extends TypeCode(4) with TypeCode.Recognized {
    val index = 4
    val name = "TIMESTAMP"
    override def isTimestamp: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object DATE extends TypeCode(5) with TypeCode.Recognized {
    val index = 5
    val name = "DATE"
    override def isDate: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object STRING extends TypeCode(6) with TypeCode.Recognized {
    val index = 6
    val name = "STRING"
    override def isString: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object BYTES extends TypeCode(7) with TypeCode.Recognized {
    val index = 7
    val name = "BYTES"
    override def isBytes: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object ARRAY extends TypeCode(8) with TypeCode.Recognized {
    val index = 8
    val name = "ARRAY"
    override def isArray: _root_.scala.Boolean = true
  }
  
  @SerialVersionUID(0L)
  case object STRUCT extends TypeCode(9) with TypeCode.Recognized {
    val index = 9
    val name = "STRUCT"
    override def isStruct: _root_.scala.Boolean = true
  }
  
  /**
   * Keeps the raw number, so re-encoding writes it back unchanged, and all its `is*` predicates
   * stay false.
   */
  @SerialVersionUID(0L)
  final case class Unrecognized(unrecognizedValue: _root_.scala.Int) extends TypeCode(unrecognizedValue) with _root_.scalapb.UnrecognizedEnum
  
  /**
   * Lists the codes in wire-number order; it is lazy, so the sequence is built only on first use.
   */
  lazy val values: scala.collection.immutable.Seq[Recognized] = scala.collection.immutable.Seq(TYPE_CODE_UNSPECIFIED, BOOL, INT64, FLOAT64, TIMESTAMP, DATE, STRING, BYTES, ARRAY, STRUCT)
  /**
   * For example, 3 yields `FLOAT64`, while 12 or -1 yields `Unrecognized(12)` or
   * `Unrecognized(-1)` instead of failing.
   */
  def fromValue(__value: _root_.scala.Int): TypeCode = __value match {
    case 0 => TYPE_CODE_UNSPECIFIED
    case 1 => BOOL
    case 2 => INT64
    case 3 => FLOAT64
    case 4 => TIMESTAMP
    case 5 => DATE
    case 6 => STRING
    case 7 => BYTES
    case 8 => ARRAY
    case 9 => STRUCT
    case __other => Unrecognized(__other)
  }
  /**
   * Both descriptor lookups take the first enum declared in `TypeProto`, so they must point to the
   * same position.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = com.google.spanner.v1.TypeProto.javaDescriptor.getEnumTypes().get(0)
  def scalaDescriptor: _root_.scalapb.descriptors.EnumDescriptor = com.google.spanner.v1.TypeProto.scalaDescriptor.enums(0)
}
