/*
 * Room type converter that stores a List<Long> as a Gson JSON array string and reads it back.
 */
package repository

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LongListConverter {
    @TypeConverter
    fun toJson(list: List<Long>): String {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun fromJson(value: String): List<Long> {
        return Gson().fromJson<List<Long>>(value, object : TypeToken<List<Long>>() {}.type)
    }
}
