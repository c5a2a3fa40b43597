/*
 * Builds Retrofit services for the base URL and interface a subclass supplies, using a Gson that
 * handles String values through StringConverter, RxJava2 call adapters and an OkHttp client with
 * 60-second connect, read and write timeouts. The overload taking headers also adds a network
 * interceptor that appends them to each outgoing request. Every call builds a fresh Gson, client
 * and Retrofit, so separately created services share no client.
 */
package info.cd120.app.doctor.lib_module.http

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class ServiceCreator<T> {

    protected abstract fun baseUrl(): String
    protected abstract fun getCls(): Class<T>

    /**
     * 网络请求
     */
    fun newApiService(): T {
        val gb = GsonBuilder()
        gb.registerTypeAdapter(String::class.java, StringConverter())
        val gson = gb.create()

        val client = builder().build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(getCls())
    }

    fun newApiService(headers: HashMap<String, String>): T {
        val gb = GsonBuilder()
        gb.registerTypeAdapter(String::class.java, StringConverter())
        val gson = gb.create()

        val builder = builder()
        // add appends rather than replaces, so a header already on the request keeps its value and
        // the new one is sent alongside it.
        builder.addNetworkInterceptor { chain ->
            val requestOrigin = chain.request()

            var origin = requestOrigin.headers()
            // The map is read on every request, not copied when the client is built, so later
            // changes to it reach later requests.
            headers.entries.forEach {
                origin = origin.newBuilder()
                    .add(it.key, it.value)
                    .build()
            }

            val request = requestOrigin.newBuilder()
                .headers(origin)
                .build()

            chain.proceed(request)
        }
        val client = builder.build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(getCls())
    }

    /**
     * A new builder per call keeps the header interceptor out of clients made by the plain
     * overload.
     */
    private fun builder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
    }

    class StringConverter : JsonDeserializer<String>, JsonSerializer<String> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): String {
            // A number or boolean primitive comes back as its text, for example 12 becomes "12";
            // an object or array makes asJsonPrimitive throw IllegalStateException.
            val asJsonPrimitive = json.asJsonPrimitive
            return asJsonPrimitive.asString
        }

        override fun serialize(src: String?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            // For a null src this returns an empty-string primitive, not JsonNull.
            return if (src == null) JsonPrimitive("") else JsonPrimitive(src.toString())
        }
    }
}
