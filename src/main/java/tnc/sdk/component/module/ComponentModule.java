/*
 * A Dagger module that is constructed by hand with the user and the Application. Dagger calls its
 * provider methods when TncComponent injects.
 */
package tnc.sdk.component.module;

import android.app.Application;

import com.se.tnc.networking.WebServiceAPI;
import com.welvibex.ui.utils.ConfigLoader;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import tnc.sdk.TncManager;

/**
 * Provides the user and the terms web service, whose server is the BASE_URL of assets/tnc.properties.
 */
@Module
public class ComponentModule {
    private final TncManager.UserInfo userInfo;
    private final Application application;

    public ComponentModule(TncManager.UserInfo userInfo, Application application) {
        this.userInfo = userInfo;
        this.application = application;
    }

    @Provides
    public TncManager.UserInfo provideUserInfo() {
        // Returns the instance handed to the constructor, not a copy.
        return userInfo;
    }

    @Provides
    public WebServiceAPI provideWebServiceAPI() {
        // The file is read on every call. Without a scope annotation, each injection of
        // WebServiceAPI reloads it and builds a fresh Retrofit.
        String baseUrl = ConfigLoader.loadConfig(application, "tnc.properties").getProperty("BASE_URL");
        // Retrofit's baseUrl throws when the property is missing (null) or is not a valid URL.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServiceAPI.class);
    }
}
