// Stand-in for the tour framework's base screen (served by no registry): it puts the bar that the
// app's manifest names (meta-data com.myorpheo.actionbar) in the action bar, then builds the screen.
package com.myorpheo.orpheodroidui.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.myorpheo.orpheodroidmodel.tourml.extended.Application;
import com.myorpheo.orpheodroidui.BrateriaApplication;

public abstract class NavigationViewActivity extends AppCompatActivity {

    private BrateriaActionBar brateriaActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class<?> barClass = BrateriaApplication.declaredClass(this, "com.myorpheo.actionbar");
            brateriaActionBar = barClass == null ? new BrateriaActionBar()
                    : (BrateriaActionBar) barClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        brateriaActionBar.initActionBar(this, getSupportActionBar());
        initActivity(TourMLManager.getInstance().getApplication(), savedInstanceState);
    }

    protected abstract void initActivity(Application application, Bundle savedInstanceState);

    public BrateriaActionBar getBrateriaActionBar() {
        return brateriaActionBar;
    }
}
