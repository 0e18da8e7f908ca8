package com.mivira.nohistorybrowser.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.mivira.nohistorybrowser.model.ArticalModel;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The news service's API. The system property "news.baseUrl" points it at another server, such as
 * the stand-in in stubs/.
 */
public interface Retro {

    @GET("top-headlines?country=in&apiKey=00000000000000000000000000000000")
    Call<ArticalModel> ARTICAL_MODEL_CALL();

    static Retro getApi() {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("news.baseUrl", "https://newsapi.org/v2/"))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit gives them on a device
                .callbackExecutor(main::post)
                .build()
                .create(Retro.class);
    }
}
