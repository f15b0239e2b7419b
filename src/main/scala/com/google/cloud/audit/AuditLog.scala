/*
 * Holds one audit log entry as an immutable protobuf message, using ScalaPB, and converts it to
 * and from the binary wire format, to a descriptor-based field tree, and through lenses. parseFrom
 * reads tags from a CodedInputStream into local variables and builds the case class. writeTo emits
 * only the fields that differ from their defaults, in ascending field-number order, and then the
 * preserved unknown fields. Each nested message is written with a length prefix taken from its
 * serializedSize, and each instance caches its own size after the first call. Every with/clear/add
 * method and every lens returns a modified copy and leaves the original unchanged.
 */
package com.google.cloud.audit

/** Common audit log format for Google Cloud Platform API operations.
  *
  * @param serviceName
  *   The name of the API service performing the operation. For example,
  *   `"compute.googleapis.com"`.
  * @param methodName
  *   The name of the service method or operation. For API calls, this should be
  *   the name of the API method. For example,
  *
  *   "google.datastore.v1.Datastore.RunQuery"
  *   "google.logging.v1.LoggingService.DeleteLog"
  * @param resourceName
  *   The resource or collection that is the target of the operation. The name
  *   is a scheme-less URI, not including the API service name. For example:
  *
  *   "shelves/SHELF_ID/books"
  *   "shelves/SHELF_ID/books/BOOK_ID"
  * @param numResponseItems
  *   The number of items returned from a List or Query API method, if
  *   applicable.
  * @param status
  *   The status of the overall operation.
  * @param authenticationInfo
  *   Authentication information.
  * @param authorizationInfo
  *   Authorization information. If there are multiple resources or permissions
  *   involved, then there is one AuthorizationInfo element for each {resource,
  *   permission} tuple.
  * @param requestMetadata
  *   Metadata about the operation.
  * @param request
  *   The operation request. This may not include all request parameters, such
  *   as those that are too large, privacy-sensitive, or duplicated elsewhere in
  *   the log record. It should never include user-generated data, such as file
  *   contents. When the JSON object represented here has a proto equivalent,
  *   the proto name will be indicated in the `@type` property.
  * @param response
  *   The operation response. This may not include all response elements, such
  *   as those that are too large, privacy-sensitive, or duplicated elsewhere in
  *   the log record. It should never include user-generated data, such as file
  *   contents. When the JSON object represented here has a proto equivalent,
  *   the proto name will be indicated in the `@type` property.
  * @param serviceData
  *   Other service-specific data about the request, response, and other
  *   information associated with the current audited event.
  */
@SerialVersionUID(0L)
final case class AuditLog(
    serviceName: _root_.scala.Predef.String = "",
    methodName: _root_.scala.Predef.String = "",
    resourceName: _root_.scala.Predef.String = "",
    numResponseItems: _root_.scala.Long = 0L,
    status: _root_.scala.Option[com.google.rpc.Status] = _root_.scala.None,
    authenticationInfo: _root_.scala.Option[
      com.google.cloud.audit.AuthenticationInfo
    ] = _root_.scala.None,
    authorizationInfo: _root_.scala.Seq[
      com.google.cloud.audit.AuthorizationInfo
    ] = _root_.scala.Seq.empty,
    requestMetadata: _root_.scala.Option[
      com.google.cloud.audit.RequestMetadata
    ] = _root_.scala.None,
    request: _root_.scala.Option[com.google.protobuf.struct.Struct] =
      _root_.scala.None,
    response: _root_.scala.Option[com.google.protobuf.struct.Struct] =
      _root_.scala.None,
    serviceData: _root_.scala.Option[com.google.protobuf.any.Any] =
      _root_.scala.None,
    unknownFields: _root_.scalapb.UnknownFieldSet =
      _root_.scalapb.UnknownFieldSet.empty
) extends scalapb.GeneratedMessage
    with scalapb.lenses.Updatable[AuditLog] {
  // Serialized size plus one; zero means not computed yet
  @transient
  private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
  /**
   * Adds up the encoded length of each field, skipping the same default values that writeTo skips,
   * so the two must stay in step. For example, serviceName "abc" costs 5 bytes: one tag byte
   * ((7<<3)|2 = 58), one length byte and three content bytes.
   */
  private[this] def __computeSerializedSize(): _root_.scala.Int = {
    var __size = 0

    {
      val __value = serviceName
      // An empty string is the protobuf default, so it adds nothing and is not written at all.
      if (!__value.isEmpty) {
        __size += _root_.com.google.protobuf.CodedOutputStream
          .computeStringSize(7, __value)
      }
    }
    {
      val __value = methodName
      if (!__value.isEmpty) {
        __size += _root_.com.google.protobuf.CodedOutputStream
          .computeStringSize(8, __value)
      }
    }
    {
      val __value = resourceName
      if (!__value.isEmpty) {
        __size += _root_.com.google.protobuf.CodedOutputStream
          .computeStringSize(11, __value)
      }
    }
    {
      val __value = numResponseItems
      // Zero is skipped. A negative count still costs ten bytes, because int64 encodes negative
      // values as full-width varints.
      if (__value != 0L) {
        __size += _root_.com.google.protobuf.CodedOutputStream
          .computeInt64Size(12, __value)
      }
    }
    if (status.isDefined) {
      val __value = status.get
      // The leading 1 is the tag byte, since (2<<3)|2 = 18 fits in a single varint byte. It is
      // followed by the varint length and then the message body.
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    if (authenticationInfo.isDefined) {
      val __value = authenticationInfo.get
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    // Each element pays for its own tag, length and body, because writeTo emits one record per
    // element. An empty Seq adds zero.
    authorizationInfo.foreach { __item =>
      val __value = __item
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    if (requestMetadata.isDefined) {
      val __value = requestMetadata.get
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    if (request.isDefined) {
      val __value = request.get
      // Here the tag costs 2 bytes, because (16<<3)|2 = 130 is above 127 and needs two varint
      // bytes. Field 17 (tag 138) below needs two bytes for the same reason.
      __size += 2 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    if (response.isDefined) {
      val __value = response.get
      __size += 2 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    if (serviceData.isDefined) {
      val __value = serviceData.get
      // Field 15 gives tag (15<<3)|2 = 122, which is still below 128, so one byte is enough.
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    // Unknown fields kept from parsing are counted because writeTo re-emits them.
    __size += unknownFields.serializedSize
    __size
  }
  /**
   * The cache stores size+1, so 0 can mean "not yet computed". An empty message (size 0) is cached
   * as 1 and is not recomputed. The instance is immutable, so the cached value never goes stale.
   * Being transient, it resets to 0 after Java deserialization. Two threads may both compute the
   * size, but both write the same number.
   */
  override def serializedSize: _root_.scala.Int = {
    var __size = __serializedSizeMemoized
    if (__size == 0) {
      __size = __computeSerializedSize() + 1
      __serializedSizeMemoized = __size
    }
    __size - 1
  }
  /**
   * Writes the fields in ascending field-number order (2, 3, 4, 7, 8, 9, 11, 12, 15, 16, 17).
   * Nested messages get a tag, then their serializedSize as a length, then their body. The byte
   * count must match serializedSize for any enclosing message that length-prefixes this one.
   */
  def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
    status.foreach { __v =>
      val __m = __v
      // Field 2 with wire type 2 (length-delimited) becomes tag byte 18, the value parseFrom
      // matches for status.
      _output__.writeTag(2, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    }
    authenticationInfo.foreach { __v =>
      val __m = __v
      _output__.writeTag(3, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    }
    requestMetadata.foreach { __v =>
      val __m = __v
      _output__.writeTag(4, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    {
      val __v = serviceName
      if (!__v.isEmpty) {
        _output__.writeString(7, __v)
      }
    }
    {
      val __v = methodName
      if (!__v.isEmpty) {
        _output__.writeString(8, __v)
      }
    }
    // Each element becomes its own tag-9 record in Seq order, which parseFrom reads back in the
    // same order.
    authorizationInfo.foreach { __v =>
      val __m = __v
      _output__.writeTag(9, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    {
      val __v = resourceName
      if (!__v.isEmpty) {
        _output__.writeString(11, __v)
      }
    }
    {
      val __v = numResponseItems
      if (__v != 0L) {
        _output__.writeInt64(12, __v)
      }
    }
    serviceData.foreach { __v =>
      val __m = __v
      _output__.writeTag(15, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    }
    request.foreach { __v =>
      val __m = __v
      _output__.writeTag(16, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    }
    response.foreach { __v =>
      val __m = __v
      _output__.writeTag(17, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    }
    // Writing the unknown fields last lets data from fields this type does not declare survive a
    // parse/write round trip.
    unknownFields.writeTo(_output__)
  }
  /**
   * Each setter is a copy with one field replaced. A new instance starts with an empty size cache.
   */
  def withServiceName(__v: _root_.scala.Predef.String): AuditLog = copy(serviceName = __v)
  def withMethodName(__v: _root_.scala.Predef.String): AuditLog = copy(methodName = __v)
  def withResourceName(__v: _root_.scala.Predef.String): AuditLog = copy(resourceName = __v)
  def withNumResponseItems(__v: _root_.scala.Long): AuditLog =
    copy(numResponseItems = __v)
  /**
   * Returns the default Status when absent, so an absent status and an explicitly empty one look
   * the same here. Check the status Option to tell them apart.
   */
  def getStatus: com.google.rpc.Status = status.getOrElse(com.google.rpc.Status.defaultInstance)
  def clearStatus: AuditLog = copy(status = _root_.scala.None)
  /**
   * Option(__v) turns a null argument into None, so withStatus(null) behaves like clearStatus.
   */
  def withStatus(__v: com.google.rpc.Status): AuditLog = copy(status = Option(__v))
  def getAuthenticationInfo: com.google.cloud.audit.AuthenticationInfo =
    authenticationInfo.getOrElse(com.google.cloud.audit.AuthenticationInfo.defaultInstance)
  def clearAuthenticationInfo: AuditLog = copy(authenticationInfo = _root_.scala.None)
  def withAuthenticationInfo(__v: com.google.cloud.audit.AuthenticationInfo): AuditLog =
    copy(authenticationInfo = Option(__v))
  /**
   * Replaces the list with an empty one, so writeTo emits no tag-9 records.
   */
  def clearAuthorizationInfo = copy(authorizationInfo = _root_.scala.Seq.empty)
  /**
   * Delegates to addAllAuthorizationInfo, which appends after the existing entries.
   */
  def addAuthorizationInfo(__vs: com.google.cloud.audit.AuthorizationInfo*): AuditLog =
    addAllAuthorizationInfo(__vs)
  def addAllAuthorizationInfo(__vs: Iterable[com.google.cloud.audit.AuthorizationInfo]): AuditLog =
    // Appends in order without removing duplicates. Each copy is serialized as a separate record.
    copy(authorizationInfo = authorizationInfo ++ __vs)
  /**
   * Replaces the whole list rather than appending.
   */
  def withAuthorizationInfo(
      __v: _root_.scala.Seq[com.google.cloud.audit.AuthorizationInfo]
  ): AuditLog = copy(authorizationInfo = __v)
  def getRequestMetadata: com.google.cloud.audit.RequestMetadata =
    requestMetadata.getOrElse(com.google.cloud.audit.RequestMetadata.defaultInstance)
  def clearRequestMetadata: AuditLog = copy(requestMetadata = _root_.scala.None)
  def withRequestMetadata(__v: com.google.cloud.audit.RequestMetadata): AuditLog =
    copy(requestMetadata = Option(__v))
  def getRequest: com.google.protobuf.struct.Struct =
    request.getOrElse(com.google.protobuf.struct.Struct.defaultInstance)
  def clearRequest: AuditLog = copy(request = _root_.scala.None)
  def withRequest(__v: com.google.protobuf.struct.Struct): AuditLog = copy(request = Option(__v))
  def getResponse: com.google.protobuf.struct.Struct =
    response.getOrElse(com.google.protobuf.struct.Struct.defaultInstance)
  def clearResponse: AuditLog = copy(response = _root_.scala.None)
  def withResponse(__v: com.google.protobuf.struct.Struct): AuditLog = copy(response = Option(__v))
  def getServiceData: com.google.protobuf.any.Any =
    serviceData.getOrElse(com.google.protobuf.any.Any.defaultInstance)
  def clearServiceData: AuditLog = copy(serviceData = _root_.scala.None)
  def withServiceData(__v: com.google.protobuf.any.Any): AuditLog = copy(serviceData = Option(__v))
  def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) = copy(unknownFields = __v)
  /**
   * Drops the preserved unknown fields, so later writeTo calls no longer emit them and the
   * serialized size shrinks accordingly.
   */
  def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
  /**
   * Returns null for an empty string, a zero count or an absent message. For example,
   * numResponseItems 0 gives null and 5 gives a boxed 5. Field 9 always returns the Seq, even when
   * it is empty. A number that is not matched, such as 5, throws MatchError.
   */
  def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
    (__fieldNumber: @_root_.scala.unchecked) match {
      case 7  => {
        val __t = serviceName
        if (__t != "") __t else null
      }
      case 8  => {
        val __t = methodName
        if (__t != "") __t else null
      }
      case 11 => {
        val __t = resourceName
        if (__t != "") __t else null
      }
      case 12 => {
        val __t = numResponseItems
        if (__t != 0L) __t else null
      }
      case 2  => status.orNull
      case 3  => authenticationInfo.orNull
      case 9  => authorizationInfo
      case 4  => requestMetadata.orNull
      case 16 => request.orNull
      case 17 => response.orNull
      case 15 => serviceData.orNull
    }
  }
  def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
    // Compares descriptors by reference (eq), so a field descriptor belonging to any other message
    // type fails with IllegalArgumentException.
    _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
    (__field.number: @_root_.scala.unchecked) match {
      // Unlike getFieldByNumber, scalar fields come back even at their defaults, for example
      // PString("") or PLong(0). Only absent messages become PEmpty.
      case 7  => _root_.scalapb.descriptors.PString(serviceName)
      case 8  => _root_.scalapb.descriptors.PString(methodName)
      case 11 => _root_.scalapb.descriptors.PString(resourceName)
      case 12 => _root_.scalapb.descriptors.PLong(numResponseItems)
      case 2  => status.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      case 3  =>
        authenticationInfo.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      case 9  =>
        // Each element is converted to its PMessage form, and the result is collected in a Vector
        // wrapped as PRepeated.
        _root_.scalapb.descriptors.PRepeated(
          authorizationInfo.iterator.map(_.toPMessage).toVector
        )
      case 4  =>
        requestMetadata.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      case 16 => request.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      case 17 => response.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      case 15 => serviceData.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
    }
  }
  /**
   * Renders the message in protobuf text format, using the printer that keeps Unicode characters
   * as they are.
   */
  def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
  def companion: com.google.cloud.audit.AuditLog.type = com.google.cloud.audit.AuditLog
  // @@protoc_insertion_point(GeneratedMessage[google.cloud.audit.AuditLog])
}

/**
 * Companion holding the parser, descriptors, defaults, lens support and field-number constants for
 * AuditLog.
 */
object AuditLog extends scalapb.GeneratedMessageCompanion[com.google.cloud.audit.AuditLog] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.cloud.audit.AuditLog] = this
  /**
   * Reads tags until readTag returns 0. Each tag is (fieldNumber<<3)|wireType. A repeated string
   * or int64 field keeps the last value read. A repeated singular message field is merged into the
   * value read earlier. Tags that are not matched are kept as unknown fields.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.cloud.audit.AuditLog = {
    var __serviceName: _root_.scala.Predef.String = ""
    var __methodName: _root_.scala.Predef.String = ""
    var __resourceName: _root_.scala.Predef.String = ""
    var __numResponseItems: _root_.scala.Long = 0L
    var __status: _root_.scala.Option[com.google.rpc.Status] = _root_.scala.None
    var __authenticationInfo: _root_.scala.Option[
      com.google.cloud.audit.AuthenticationInfo
    ] = _root_.scala.None
    val __authorizationInfo
        : _root_.scala.collection.immutable.VectorBuilder[com.google.cloud.audit.AuthorizationInfo] =
      new _root_.scala.collection.immutable.VectorBuilder[com.google.cloud.audit.AuthorizationInfo]
    var __requestMetadata
        : _root_.scala.Option[com.google.cloud.audit.RequestMetadata] = _root_.scala.None
    var __request: _root_.scala.Option[com.google.protobuf.struct.Struct] = _root_.scala.None
    var __response: _root_.scala.Option[com.google.protobuf.struct.Struct] = _root_.scala.None
    var __serviceData: _root_.scala.Option[com.google.protobuf.any.Any] = _root_.scala.None
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__                                                    = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        // readTag returns 0 at the end of the input, which stops the loop.
        case 0   => _done__ = true
        case 58  =>
          // Tag 58 is (7<<3)|2. readStringRequireUtf8 throws InvalidProtocolBufferException on
          // bytes that are not valid UTF-8.
          __serviceName = _input__.readStringRequireUtf8()
        case 66  =>
          __methodName = _input__.readStringRequireUtf8()
        case 90  =>
          __resourceName = _input__.readStringRequireUtf8()
        case 96  =>
          // Tag 96 is (12<<3)|0, a varint, matching writeInt64 on field 12.
          __numResponseItems = _input__.readInt64()
        case 18  =>
          // With no earlier status, fold reads a fresh message. With an earlier one, it merges the
          // new bytes into it, so two tag-18 records combine as protobuf merging requires.
          __status = Option(
            __status.fold(
              _root_.scalapb.LiteParser.readMessage[com.google.rpc.Status](_input__)
            )(_root_.scalapb.LiteParser.readMessage(_input__, _))
          )
        case 26  =>
          __authenticationInfo = Option(
            __authenticationInfo.fold(
              _root_.scalapb.LiteParser.readMessage[com.google.cloud.audit.AuthenticationInfo](_input__)
            )(_root_.scalapb.LiteParser.readMessage(_input__, _))
          )
        case 74  =>
          // Tag 74 is (9<<3)|2. Every occurrence is appended without merging, keeping wire order.
          __authorizationInfo += _root_.scalapb.LiteParser.readMessage[com.google.cloud.audit.AuthorizationInfo](
            _input__
          )
        case 34  =>
          __requestMetadata = Option(
            __requestMetadata.fold(
              _root_.scalapb.LiteParser.readMessage[com.google.cloud.audit.RequestMetadata](_input__)
            )(_root_.scalapb.LiteParser.readMessage(_input__, _))
          )
        // Tag 130 is (16<<3)|2. On the wire it takes two bytes, but readTag returns it as the
        // single int 130.
        case 130 =>
          __request = Option(
            __request.fold(
              _root_.scalapb.LiteParser.readMessage[com.google.protobuf.struct.Struct](_input__)
            )(_root_.scalapb.LiteParser.readMessage(_input__, _))
          )
        case 138 =>
          __response = Option(
            __response.fold(
              _root_.scalapb.LiteParser.readMessage[com.google.protobuf.struct.Struct](_input__)
            )(_root_.scalapb.LiteParser.readMessage(_input__, _))
          )
        // Tag 122 is (15<<3)|2, which carries serviceData.
        case 122 =>
          __serviceData = Option(
            __serviceData.fold(
              _root_.scalapb.LiteParser.readMessage[com.google.protobuf.any.Any](_input__)
            )(_root_.scalapb.LiteParser.readMessage(_input__, _))
          )
        // Any other tag ends up here, including a known field number sent with an unexpected wire
        // type. For example, field 7 as a varint gives tag 56 and is kept as unknown instead of
        // being assigned to serviceName. The builder is created only on the first such tag.
        case tag =>
          if (`_unknownFields__` == null) {
            `_unknownFields__` = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          `_unknownFields__`.parseField(tag, _input__)
      }
    }
    // The repeated field is finished with result(), and the unknown set stays empty if no unknown
    // tag was seen.
    com.google.cloud.audit.AuditLog(
      serviceName = __serviceName,
      methodName = __methodName,
      resourceName = __resourceName,
      numResponseItems = __numResponseItems,
      status = __status,
      authenticationInfo = __authenticationInfo,
      authorizationInfo = __authorizationInfo.result(),
      requestMetadata = __requestMetadata,
      request = __request,
      response = __response,
      serviceData = __serviceData,
      unknownFields = if (_unknownFields__ == null) {
        _root_.scalapb.UnknownFieldSet.empty
      } else {
        _unknownFields__.result()
      }
    )
  }
  /**
   * Rebuilds an AuditLog from a PMessage field map. Every key must belong to this message's
   * descriptor. A missing key falls back to that field's default: an empty string, 0, None or an
   * empty Seq.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.cloud.audit.AuditLog] = _root_.scalapb.descriptors.Reads {
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      _root_.scala.Predef.require(
        __fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor),
        "FieldDescriptor does not match message type."
      )
      com.google.cloud.audit.AuditLog(
        serviceName = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(7).get)
          .map(_.as[_root_.scala.Predef.String])
          .getOrElse(""),
        methodName = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(8).get)
          .map(_.as[_root_.scala.Predef.String])
          .getOrElse(""),
        resourceName = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(11).get)
          .map(_.as[_root_.scala.Predef.String])
          .getOrElse(""),
        numResponseItems = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(12).get)
          .map(_.as[_root_.scala.Long])
          .getOrElse(0L),
        status = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(2).get)
          .flatMap(_.as[_root_.scala.Option[com.google.rpc.Status]]),
        authenticationInfo = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(3).get)
          .flatMap(_.as[_root_.scala.Option[com.google.cloud.audit.AuthenticationInfo]]),
        authorizationInfo = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(9).get)
          .map(_.as[_root_.scala.Seq[com.google.cloud.audit.AuthorizationInfo]])
          .getOrElse(_root_.scala.Seq.empty),
        requestMetadata = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(4).get)
          .flatMap(_.as[_root_.scala.Option[com.google.cloud.audit.RequestMetadata]]),
        request = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(16).get)
          .flatMap(_.as[_root_.scala.Option[com.google.protobuf.struct.Struct]]),
        response = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(17).get)
          .flatMap(_.as[_root_.scala.Option[com.google.protobuf.struct.Struct]]),
        serviceData = __fieldsMap
          .get(scalaDescriptor.findFieldByNumber(15).get)
          .flatMap(_.as[_root_.scala.Option[com.google.protobuf.any.Any]])
      )
    // Any PValue other than a PMessage cannot describe this message type.
    case _ =>
      throw new RuntimeException("Expected PMessage")
  }
  /**
   * Relies on AuditLog being the first message type listed in AuditLogProto. The Scala descriptor
   * below uses the same index 0.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor =
    AuditLogProto.javaDescriptor.getMessageTypes().get(0)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor =
    AuditLogProto.scalaDescriptor.messages(0)
  /**
   * Maps only message-typed field numbers to companions. Fields 16 and 17 share the Struct
   * companion. A scalar field number such as 7 throws MatchError.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 2  => __out = com.google.rpc.Status
      case 3  => __out = com.google.cloud.audit.AuthenticationInfo
      case 9  => __out = com.google.cloud.audit.AuthorizationInfo
      case 4  => __out = com.google.cloud.audit.RequestMetadata
      case 16 => __out = com.google.protobuf.struct.Struct
      case 17 => __out = com.google.protobuf.struct.Struct
      case 15 => __out = com.google.protobuf.any.Any
    }
    __out
  }
  /**
   * AuditLog declares no nested message types, so this list is empty.
   */
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] =
    Seq.empty
  /**
   * No field of AuditLog is an enum, so every field number is rejected with MatchError.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] =
    throw new MatchError(__fieldNumber)
  /**
   * Every field is at its default and unknownFields takes its empty parameter default. Encoding
   * this instance therefore produces zero bytes.
   */
  lazy val defaultInstance = com.google.cloud.audit.AuditLog(
    serviceName = "",
    methodName = "",
    resourceName = "",
    numResponseItems = 0L,
    status = _root_.scala.None,
    authenticationInfo = _root_.scala.None,
    authorizationInfo = _root_.scala.Seq.empty,
    requestMetadata = _root_.scala.None,
    request = _root_.scala.None,
    response = _root_.scala.None,
    serviceData = _root_.scala.None
  )
  /**
   * Lenses read a field and write back through copy. The non-optional message lenses read through
   * getX, which yields the default when the field is absent, and they always set Some. As a
   * result, reading and writing back through status turns an absent field into an empty present
   * one, adding a two-byte tag-18 record. The optionalX lenses keep None as None.
   */
  implicit class AuditLogLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.cloud.audit.AuditLog])
      extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.cloud.audit.AuditLog](_l) {
    def serviceName: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.serviceName)(
      (c_, f_) => c_.copy(serviceName = f_)
    )
    def methodName: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.methodName)(
      (c_, f_) => c_.copy(methodName = f_)
    )
    def resourceName: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.resourceName)(
      (c_, f_) => c_.copy(resourceName = f_)
    )
    def numResponseItems: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Long] = field(_.numResponseItems)(
      (c_, f_) => c_.copy(numResponseItems = f_)
    )
    def status: _root_.scalapb.lenses.Lens[UpperPB, com.google.rpc.Status] =
      field(_.getStatus)((c_, f_) => c_.copy(status = Option(f_)))
    def optionalStatus: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.rpc.Status]] =
      field(_.status)((c_, f_) => c_.copy(status = f_))
    def authenticationInfo: _root_.scalapb.lenses.Lens[
      UpperPB,
      com.google.cloud.audit.AuthenticationInfo
    ] = field(_.getAuthenticationInfo)((c_, f_) => c_.copy(authenticationInfo = Option(f_)))
    def optionalAuthenticationInfo: _root_.scalapb.lenses.Lens[
      UpperPB,
      _root_.scala.Option[com.google.cloud.audit.AuthenticationInfo]
    ] = field(_.authenticationInfo)((c_, f_) => c_.copy(authenticationInfo = f_))
    /**
     * Setting this lens replaces the whole list, just like withAuthorizationInfo.
     */
    def authorizationInfo: _root_.scalapb.lenses.Lens[
      UpperPB,
      _root_.scala.Seq[com.google.cloud.audit.AuthorizationInfo]
    ] = field(_.authorizationInfo)((c_, f_) => c_.copy(authorizationInfo = f_))
    def requestMetadata: _root_.scalapb.lenses.Lens[UpperPB, com.google.cloud.audit.RequestMetadata] =
      field(_.getRequestMetadata)((c_, f_) => c_.copy(requestMetadata = Option(f_)))
    def optionalRequestMetadata: _root_.scalapb.lenses.Lens[
      UpperPB,
      _root_.scala.Option[com.google.cloud.audit.RequestMetadata]
    ] = field(_.requestMetadata)((c_, f_) => c_.copy(requestMetadata = f_))
    def request: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.struct.Struct] =
      field(_.getRequest)((c_, f_) => c_.copy(request = Option(f_)))
    def optionalRequest: _root_.scalapb.lenses.Lens[
      UpperPB,
      _root_.scala.Option[com.google.protobuf.struct.Struct]
    ] = field(_.request)((c_, f_) => c_.copy(request = f_))
    def response: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.struct.Struct] =
      field(_.getResponse)((c_, f_) => c_.copy(response = Option(f_)))
    def optionalResponse: _root_.scalapb.lenses.Lens[
      UpperPB,
      _root_.scala.Option[com.google.protobuf.struct.Struct]
    ] = field(_.response)((c_, f_) => c_.copy(response = f_))
    def serviceData: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.any.Any] = field(_.getServiceData)(
      (c_, f_) => c_.copy(serviceData = Option(f_))
    )
    def optionalServiceData: _root_.scalapb.lenses.Lens[
      UpperPB,
      _root_.scala.Option[com.google.protobuf.any.Any]
    ] = field(_.serviceData)((c_, f_) => c_.copy(serviceData = f_))
  }
  /**
   * These numbers must match the ones used in the size, write, parse and lookup match blocks
   * above.
   */
  final val SERVICE_NAME_FIELD_NUMBER = 7
  final val METHOD_NAME_FIELD_NUMBER = 8
  final val RESOURCE_NAME_FIELD_NUMBER = 11
  final val NUM_RESPONSE_ITEMS_FIELD_NUMBER = 12
  final val STATUS_FIELD_NUMBER = 2
  final val AUTHENTICATION_INFO_FIELD_NUMBER = 3
  final val AUTHORIZATION_INFO_FIELD_NUMBER = 9
  final val REQUEST_METADATA_FIELD_NUMBER = 4
  final val REQUEST_FIELD_NUMBER = 16
  final val RESPONSE_FIELD_NUMBER = 17
  final val SERVICE_DATA_FIELD_NUMBER = 15
  /**
   * Takes the fields by position and always starts with an empty unknown-field set, because
   * unknownFields is not a parameter.
   */
  def of(
      serviceName: _root_.scala.Predef.String,
      methodName: _root_.scala.Predef.String,
      resourceName: _root_.scala.Predef.String,
      numResponseItems: _root_.scala.Long,
      status: _root_.scala.Option[com.google.rpc.Status],
      authenticationInfo: _root_.scala.Option[
        com.google.cloud.audit.AuthenticationInfo
      ],
      authorizationInfo: _root_.scala.Seq[com.google.cloud.audit.AuthorizationInfo],
      requestMetadata: _root_.scala.Option[com.google.cloud.audit.RequestMetadata],
      request: _root_.scala.Option[com.google.protobuf.struct.Struct],
      response: _root_.scala.Option[com.google.protobuf.struct.Struct],
      serviceData: _root_.scala.Option[com.google.protobuf.any.Any]
  ): _root_.com.google.cloud.audit.AuditLog = _root_.com.google.cloud.audit.AuditLog(
    serviceName,
    methodName,
    resourceName,
    numResponseItems,
    status,
    authenticationInfo,
    authorizationInfo,
    requestMetadata,
    request,
    response,
    serviceData
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.cloud.audit.AuditLog])
}
