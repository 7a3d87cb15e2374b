package tnc.sdk.component;

import com.se.tnc.networking.WebServiceAPI;
import com.se.tnc.ui.TNCActivity;
import com.se.tnc.ui.TNCActivityInjector;

import tnc.sdk.TncFieldSetter;
import tnc.sdk.TncManager;
import tnc.sdk.component.module.ComponentModule;

/**
 * The TncComponent that Dagger's generator would write: it takes the module's web service (one per
 * component) and user, and sets them through the members injectors TncFieldSetter and
 * TNCActivityInjector.
 */
public final class ComponentBuilderFactory implements TncComponent {
    private final ComponentModule module;
    private WebServiceAPI webService;

    private ComponentBuilderFactory(ComponentModule module) {
        this.module = module;
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    private synchronized WebServiceAPI webService() {
        if (webService == null) {
            webService = module.provideWebServiceAPI();
        }
        return webService;
    }

    @Override
    public void inject(TncManager tncManager) {
        TncFieldSetter.setWebService(tncManager, webService());
        TncFieldSetter.setUserInfo(tncManager, module.provideUserInfo());
    }

    @Override
    public void inject(TNCActivity tncActivity) {
        TNCActivityInjector.injectWebServiceAPI(tncActivity, webService());
        TNCActivityInjector.injectUserSession(tncActivity, module.provideUserInfo());
    }

    public static final class ComponentBuilder {
        private ComponentModule module;

        public ComponentBuilder module(ComponentModule module) {
            this.module = module;
            return this;
        }

        public TncComponent build() {
            if (module == null) {
                throw new IllegalStateException(ComponentModule.class.getCanonicalName() + " must be set");
            }
            return new ComponentBuilderFactory(module);
        }
    }
}
