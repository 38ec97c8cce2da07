/*
 * Holds the shared Gson and Retrofit, built once in the static initializer when the class is first
 * used. Gson URL-decodes every String field and parses Date fields from "dd.MM.yyyy HH:mm:ss"
 * text. Retrofit uses that Gson and an OkHttp client with 30-second connect and 120-second read
 * timeouts. The base URL can be replaced through the "tvguide.base_url" system property.
 */
package com.k3.tvguide.service.tasks;

import android.net.Uri;

import okhttp3.OkHttpClient;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

public class TVGuideService {
    /**
     * Retrofit needs this base URL to end in "/" so that relative paths such as "channels.php"
     * resolve under it.
     */
    public static final String PROGRAM_BASE_URL = System.getProperty("tvguide.base_url", "https://beta.tvlistings.example/tv/");
    public static final String KEY_LAST_UPDATED_CHANNELS = "last_updated_channels";

    public static final Gson gson;
    public static Retrofit retrofit;

    public static class DateDeserializer implements JsonDeserializer<Date>
    {
        @Override public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Text that does not parse becomes a null Date rather than an error, because
                // parseDate swallows ParseException.
                return parseDate( json.getAsString() );
            } catch( JsonParseException e ) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static class StringDeserializer implements JsonDeserializer<String>
    {
        @Override
        public String deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
        {
            // Every String in every Gson-parsed response is percent-decoded, e.g. "Yle%20TV1"
            // becomes "Yle TV1".
            return Uri.decode(jsonElement.getAsString());
        }
    }

    /**
     * SimpleDateFormat is not thread-safe; the synchronized static parseDate lets only one thread
     * use this shared instance at a time.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US );
    public static synchronized Date parseDate( String s )
    {
        try {
            return mDateFormat.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static OkHttpClient createHttpClient() {
        // No level is set on the interceptor, so it logs at its default level.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(120, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(loggingInterceptor);

        return httpClientBuilder.build();
    }

    static {
        // gson must be assigned before the Retrofit builder below, which reads it for its
        // converter.
        gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new StringDeserializer())
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(PROGRAM_BASE_URL)
                .client(TVGuideService.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(TVGuideService.gson))
                .build();
    }
}
