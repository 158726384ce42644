/*
 * Chooses EnumDataStream only when "type" matches ENUM_DS and plain DataStream for every other
 * type; a missing or unknown type falls back to VIRTUAL_DS, which also yields DataStream.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataStreamType
import cc.zenbefen.model.core.datastream.EnumDataStream

class DataStreamSelector : AbstractEnumTypeSelector<DataStreamType, DataStream>(
    "type",
    DataStreamType.values(),
    DataStreamType.VIRTUAL_DS
) {

    override fun getClass(type: DataStreamType): Class<out DataStream> {
        return if (type == DataStreamType.ENUM_DS)
            EnumDataStream::class.java
        else
            DataStream::class.java
    }
}
