package tnc.sdk.component;

import com.se.tnc.ui.TNCActivity;

import dagger.Component;
import tnc.sdk.TncManager;
import tnc.sdk.component.module.ComponentModule;

/**
 * Injects the terms web service and the user into TncManager and TNCActivity.
 */
@Component(modules = ComponentModule.class)
public interface TncComponent {
    void inject(TncManager tncManager);

    void inject(TNCActivity tncActivity);
}
