/*
 * Shows a breaker's identity rows (model, protection type, serial number, product, hardware and
 * firmware references, vendor) and offers scan, product-sheet and change-password actions. The
 * constructor inflates the layout, gives each row a bold title, wires the buttons and applies the
 * starting visibility through updateVisibility. Callers then push data through updateBreakerInfo
 * and updateProtectionType, which send each value through setRowText so that a null value hides
 * its row. Scan and product-sheet clicks go to the ClickListener from setClickListener, while
 * change password opens a ChangePasswordDialog with the NFC handler held by
 * BasicProtocolInitializer.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.bootstrap.BasicProtocolInitializer;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.partner.mnb.launcher.nfc.NfcCode;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.ui.utils.TripUnitDetector;

public class BreakerInfoView extends FrameLayout {

    public final Context context;

    public final ViewGroup modelLayout;
    public final ViewGroup protectionTypeLayout;
    public final ViewGroup serialNumberLayout;
    public final ViewGroup productRefLayout;
    public final ViewGroup hardwareRefLayout;
    public final ViewGroup firmwareRefLayout;
    public SEFlatButton changePasswordButton;
    public final ViewGroup vendorLayout;
    public ViewGroup breakerInfoLayout;
    public RelativeLayout breakerImageLayout;
    public final RelativeLayout noInfoLayout;


    /**
     * Starts as the product_sheet string resource and is replaced by a URL built from the product
     * code and serial number each time non-null breaker data arrives; onProductSheetClick passes
     * whatever value is current.
     */
    public String productSheetUrl;
    /**
     * onProductSheetClick checks this for null but onScanClick calls it directly, so a listener
     * has to be set before the scan button is pressed.
     */
    public ClickListener clickListener;

    public BreakerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates into this FrameLayout, so every findViewById below resolves against the
        // inflated children and must come after this call.
        FrameLayout.inflate(context, LayoutRes.view_breaker_info, this);
        modelLayout = findViewById(ViewIds.model_layout);
        protectionTypeLayout = findViewById(ViewIds.protection_type_layout);
        serialNumberLayout = findViewById(ViewIds.serial_number_layout);
        productRefLayout = findViewById(ViewIds.product_ref_layout);
        hardwareRefLayout = findViewById(ViewIds.hardware_ref_layout);
        firmwareRefLayout = findViewById(ViewIds.firmware_ref_layout);
        changePasswordButton = findViewById(ViewIds.change_password_button);
        vendorLayout = findViewById(ViewIds.vendor_layout);
        breakerInfoLayout = findViewById(ViewIds.breaker_info_layout);
        noInfoLayout = findViewById(ViewIds.layout_no_info);
        SEFlatButton scanButton = findViewById(ViewIds.scan_button);
        breakerImageLayout = findViewById(ViewIds.breaker_image_layout);
        changePasswordButton.setOnClickListener(view -> startNfcScan(context, view));
        scanButton.setOnClickListener(this::onScanClick);

        // One bold typeface, built from the family name held in the roboto_regular string, shared
        // by every row title below.
        Typeface typefaceBold = Typeface.create(context.getString(StringRes.roboto_regular), Typeface.BOLD);

        // Each row layout holds its own txt_title and txt_sub views, so titles are looked up
        // inside the row rather than on the whole view; each label gets a trailing colon.
        SETextView modelTitle = modelLayout.findViewById(ViewIds.txt_title);
        modelTitle.setTypeface(typefaceBold);
        modelTitle.setText(context.getString(StringRes.model) + ":");

        SETextView protectionTypeTitle = protectionTypeLayout.findViewById(ViewIds.txt_title);
        protectionTypeTitle.setTypeface(typefaceBold);
        protectionTypeTitle.setText(context.getString(StringRes.prot_type) + ":");

        SETextView snTitle = serialNumberLayout.findViewById(ViewIds.txt_title);
        snTitle.setTypeface(typefaceBold);
        snTitle.setText(context.getString(StringRes.serial_number) + ":");

        SETextView productRefTitle = productRefLayout.findViewById(ViewIds.txt_title);
        productRefTitle.setTypeface(typefaceBold);
        productRefTitle.setText(context.getString(StringRes.productRef) + ":");

        SETextView hardwareRefTitle = hardwareRefLayout.findViewById(ViewIds.txt_title);
        hardwareRefTitle.setTypeface(typefaceBold);
        hardwareRefTitle.setText(context.getString(StringRes.hwref) + ":");

        SETextView firmwareRefTitle = firmwareRefLayout.findViewById(ViewIds.txt_title);
        firmwareRefTitle.setTypeface(typefaceBold);
        firmwareRefTitle.setText(context.getString(StringRes.fwref) + ":");

        SETextView vendorTitle = vendorLayout.findViewById(ViewIds.txt_title);
        vendorTitle.setTypeface(typefaceBold);
        vendorTitle.setText(context.getString(StringRes.vendor_lbl) + ":");


        SETextView clickHere = findViewById(ViewIds.click_here_btn);
        productSheetUrl = context.getString(StringRes.product_sheet);
        clickHere.setOnClickListener(this::onProductSheetClick);

        // Runs last so that the layouts it toggles are already bound.
        updateVisibility();
    }

    /**
     * Reads the NFC handler when the button is clicked rather than at construction, so it uses
     * whatever the launcher holds at that moment; the dialog is given breakerInfoLayout.
     */
    private void startNfcScan(Context context, View view) {

        NfcCode nfcCode = BasicProtocolInitializer.nfcLauncher.getNfcHandler();

        ChangePasswordDialog dialog = new ChangePasswordDialog(context, breakerInfoLayout, nfcCode);
        dialog.show();

    }

    private void onScanClick(View view) {
        clickListener.onScanRequested();
    }

    private void onProductSheetClick(View v) {
        if (clickListener != null) {
            clickListener.openProductSheet(productSheetUrl);
        }
    }

    /**
     * A null text hides the whole row, and any non-null text, including an empty string, shows it.
     * A row with no txt_sub view is still made visible but gets no text.
     */
    private void setRowText(ViewGroup row, String text) {
        if (text == null) {
            row.setVisibility(GONE);
        } else {
            row.setVisibility(VISIBLE);
            SETextView valueText = row.findViewById(ViewIds.txt_sub);
            if (valueText != null) {
                valueText.setText(text);
            }
        }
    }

    /**
     * A null dpl hides the entire view and leaves the rows and productSheetUrl as they were; the
     * change-password check below still runs.
     */
    public void updateBreakerInfo(tCdcDpl dpl, tCdcEns attribute) {
        if (dpl == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            String model = dpl.getModel();

            // Appends the attribute's string value after a space, so model "X" with value "Y" is
            // shown as "X Y".
            if (attribute != null) {
                model = model + " " + attribute.stValToString();
            }

            setRowText(modelLayout, model);
            setRowText(serialNumberLayout, dpl.getSerNum());
            setRowText(productRefLayout, dpl.getProductCode());
            setRowText(hardwareRefLayout, dpl.getHwRev());
            setRowText(firmwareRefLayout, dpl.getFwRev());
            setRowText(vendorLayout, dpl.getVendor());

            // Built from the same product code and serial number shown in the rows above.
            productSheetUrl = OneAppUtils.buildProductUrl(dpl.getProductCode(), dpl.getSerNum(), context);
        }

        // The preference falls back to 1 when unset. The change-password button shows only when
        // the trip unit has option U7 and the preference is not 3, and this check runs on every
        // call, even when dpl is null.
        int setting = OneAppUtils.getIntPref(context, "openSettingScreen", 1);

        if (TripUnitDetector.hasOptionU7() && setting != 3) {
            changePasswordButton.setVisibility(VISIBLE);
        } else {
            changePasswordButton.setVisibility(GONE);
        }
    }

    /**
     * With option U7, a preference of 1 together with a changed device shows the no-info panel in
     * place of the info layout and leaves the image layout untouched; otherwise the info layout
     * shows and the image and no-info panels are hidden. Without U7 only the image layout is
     * hidden, and the other two keep their current visibility.
     */
    public void updateVisibility() {
        if(TripUnitDetector.hasOptionU7()) {
            int setting = OneAppUtils.getIntPref(context, "openSettingScreen", 1);
            // Because && short-circuits, the cast is reached only when the preference is 1, and in
            // that case the hosting context must be an NfcDashboardActivity.
            if (setting == 1 && ((NfcDashboardActivity) context).isDeviceChanged()) {
                breakerInfoLayout.setVisibility(GONE);
                noInfoLayout.setVisibility(VISIBLE);
                return;
            }
            breakerInfoLayout.setVisibility(VISIBLE);
            breakerImageLayout.setVisibility(GONE);
            noInfoLayout.setVisibility(GONE);
        } else {
            breakerImageLayout.setVisibility(GONE);
        }
    }

    /**
     * A null trip-unit type hides the protection type row through setRowText; otherwise its string
     * value is shown there.
     */
    public void updateProtectionType(tCdcEns tripUnitType) {
        if (tripUnitType == null) {
            setRowText(protectionTypeLayout, null);
        } else {
            setRowText(protectionTypeLayout, tripUnitType.stValToString());
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the host to handle the two requests that this view forwards instead of
     * handling itself.
     */
    public interface ClickListener {
        void openProductSheet(String productSheetUrl);

        void onScanRequested();
    }
}
