/*
 * Checks that the generated TypeCode enum agrees with its proto descriptor: names with numbers and
 * indexes in declaration order, lookup by number, and the full name. It also checks that an
 * undeclared number becomes Unrecognized instead of failing.
 */
package com.google.spanner.v1

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.jdk.CollectionConverters._

class TypeCodeTest {

  @Test
  def valuesAgreeWithTheProtoDefinition(): Unit = {
    val declared = TypeCode.javaDescriptor.getValues.asScala.map(value => (value.getName, value.getNumber)).toList
    assertEquals(declared, TypeCode.values.map(value => (value.name, value.value)).toList)
    // The index check holds only if the declared numbers run 0, 1, 2 and so on in declaration
    // order.
    assertEquals(declared, TypeCode.values.map(value => (value.name, value.index)).toList)
    declared.foreach { case (name, number) => assertEquals(name, TypeCode.fromValue(number).name) }
    assertEquals(TypeCode.javaDescriptor.getFullName, TypeCode.scalaDescriptor.fullName)
  }

  @Test
  def unknownNumberIsKeptAsUnrecognized(): Unit = {
    // 42 is not declared, so fromValue keeps it as Unrecognized(42), while 9 maps to the declared
    // STRUCT.
    val unknown = TypeCode.fromValue(42)
    assertEquals(TypeCode.Unrecognized(42), unknown)
    assertEquals(42, unknown.value)
    assertTrue(unknown.isUnrecognized)
    assertEquals(None, unknown.asRecognized)
    assertEquals(Some(TypeCode.STRUCT), TypeCode.fromValue(9).asRecognized)
  }
}
