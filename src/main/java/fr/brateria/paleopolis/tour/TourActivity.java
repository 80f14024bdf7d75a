/*
 * Customises the library's tour detail screen: after the parent setup it sets the gallery height
 * factor and gives the title, duration and description the body1 size, letting the description
 * shrink to fit.
 */
package fr.brateria.paleopolis.tour;

import android.os.Bundle;
import android.util.TypedValue;

import androidx.core.widget.TextViewCompat;

import com.myorpheo.orpheodroidmodel.tourml.extended.Application;
import com.myorpheo.orpheodroidui.FontSize;
import com.myorpheo.orpheodroidui.BrateriaTextView;
import com.myorpheo.orpheodroidutils.ImageFactory;

import fr.brateria.paleopolis.R;

public class TourActivity extends com.myorpheo.orpheodroidui.tours.details.TourActivity {

    @Override
    protected void initActivity(Application application, Bundle savedInstanceState) {
        super.initActivity(application, savedInstanceState);

        GALLERY_HEIGHT_PERCENTAGE = 0.5f;

        // Configuration textes
        BrateriaTextView txtTitle = findViewById(R.id.tour_txt_title);
        txtTitle.setTextSize(FontSize.body1);
        txtDuration.setTextSize(FontSize.body1);

        txtDescription.setTextSize(FontSize.body1);
        // Converts the body1 size to sp so it can serve as the autosize ceiling below.
        final int maxFontPixel = (int) ImageFactory.convertPixelToSp(this, FontSize.body1.getSize());
        // Description text then shrinks uniformly between 9 sp and that ceiling in 1 sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtDescription, 9, maxFontPixel, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
