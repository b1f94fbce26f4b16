/*
 * Binds the dialog_invoice layout to twenty-four typed fields: twelve EditTexts, seven TextViews,
 * two ImageViews and three LinearLayouts, all under a LinearLayout root. inflate creates the tree
 * unattached, optionally adds it to a parent, and then calls bind. bind looks up each required
 * child in a fixed order and builds the binding only after every lookup succeeds, otherwise
 * throwing with the missing view's name. The binding stores only these references, so callers read
 * and change dialog state through the widgets themselves; nothing here copies or validates their
 * contents.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

public final class InvoiceDialogBinding implements ViewBinding {
    @NonNull
    public final TextView applyFor;
    @NonNull
    public final ImageView closeIv;
    /**
     * The eight enterprise EditText fields expose the widgets themselves; any text read through
     * them is whatever the widget holds at that moment, since the binding keeps no copy.
     */
    @NonNull
    public final EditText enterpriseAddressEt;
    @NonNull
    public final EditText enterpriseBankEt;
    @NonNull
    public final EditText enterpriseBankNumEt;
    @NonNull
    public final LinearLayout enterpriseLl;
    @NonNull
    public final EditText enterpriseMailboxEt;
    @NonNull
    public final EditText enterpriseNameEt;
    @NonNull
    public final EditText enterpriseNumEt;
    @NonNull
    public final EditText enterprisePhoneEt;
    @NonNull
    public final EditText enterpriseTaxEt;
    @NonNull
    public final TextView headingTypeEnterprise;
    @NonNull
    public final TextView headingTypePerson;
    @NonNull
    public final ImageView inputDisableIv;
    /**
     * The four person EditText fields work the same way as the enterprise ones; which group is
     * shown is left to callers through the personLl and enterpriseLl containers.
     */
    @NonNull
    public final EditText personCardEt;
    @NonNull
    public final LinearLayout personLl;
    @NonNull
    public final EditText personMailboxEt;
    @NonNull
    public final EditText personNameEt;
    @NonNull
    public final EditText personNumEt;
    @NonNull
    public final LinearLayout statusLl;
    @NonNull
    public final TextView statusTv;
    @NonNull
    public final TextView titleTv;
    @NonNull
    public final TextView tvOrdinary;
    @NonNull
    public final TextView tvProfessional;
    /**
     * The root is private and reached only through getRoot, which returns it typed as
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * The constructor only stores references and does no lookups; it is private so that bind,
     * which checks every argument for null first, is the only way to create an instance.
     */
    private InvoiceDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView applyFor, @NonNull ImageView closeIv, @NonNull EditText enterpriseAddressEt, @NonNull EditText enterpriseBankEt, @NonNull EditText enterpriseBankNumEt, @NonNull LinearLayout enterpriseLl, @NonNull EditText enterpriseMailboxEt, @NonNull EditText enterpriseNameEt, @NonNull EditText enterpriseNumEt, @NonNull EditText enterprisePhoneEt, @NonNull EditText enterpriseTaxEt, @NonNull TextView headingTypeEnterprise, @NonNull TextView headingTypePerson, @NonNull ImageView inputDisableIv, @NonNull EditText personCardEt, @NonNull LinearLayout personLl, @NonNull EditText personMailboxEt, @NonNull EditText personNameEt, @NonNull EditText personNumEt, @NonNull LinearLayout statusLl, @NonNull TextView statusTv, @NonNull TextView titleTv, @NonNull TextView tvOrdinary, @NonNull TextView tvProfessional) {
        this.rootLayout = rootView;
        this.applyFor = applyFor;
        this.closeIv = closeIv;
        this.enterpriseAddressEt = enterpriseAddressEt;
        this.enterpriseBankEt = enterpriseBankEt;
        this.enterpriseBankNumEt = enterpriseBankNumEt;
        this.enterpriseLl = enterpriseLl;
        this.enterpriseMailboxEt = enterpriseMailboxEt;
        this.enterpriseNameEt = enterpriseNameEt;
        this.enterpriseNumEt = enterpriseNumEt;
        this.enterprisePhoneEt = enterprisePhoneEt;
        this.enterpriseTaxEt = enterpriseTaxEt;
        this.headingTypeEnterprise = headingTypeEnterprise;
        this.headingTypePerson = headingTypePerson;
        this.inputDisableIv = inputDisableIv;
        this.personCardEt = personCardEt;
        this.personLl = personLl;
        this.personMailboxEt = personMailboxEt;
        this.personNameEt = personNameEt;
        this.personNumEt = personNumEt;
        this.statusLl = statusLl;
        this.statusTv = statusTv;
        this.titleTv = titleTv;
        this.tvOrdinary = tvOrdinary;
        this.tvProfessional = tvProfessional;
    }

    @NonNull
    public static InvoiceDialogBinding bind(@NonNull View rootView) {
        // Lookups run in the same order as the constructor parameters, and only the first missing
        // view in that order is reported; for example, if both person_ll and status_tv are absent,
        // the break fires at person_ll and status_tv is never looked up.
        int id = R.id.apply_for;
        // Leaves the block at the first missing view so its ID can be reported
        missingView: {
            TextView applyFor = rootView.findViewById(id);
            if (applyFor == null) {
                break missingView;
            }
            id = R.id.close_iv;
            ImageView closeIv = rootView.findViewById(id);
            if (closeIv == null) {
                break missingView;
            }
            id = R.id.enterprise_address_et;
            EditText enterpriseAddressEt = rootView.findViewById(id);
            if (enterpriseAddressEt == null) {
                break missingView;
            }
            id = R.id.enterprise_bank_et;
            EditText enterpriseBankEt = rootView.findViewById(id);
            if (enterpriseBankEt == null) {
                break missingView;
            }
            id = R.id.enterprise_bank_num_et;
            EditText enterpriseBankNumEt = rootView.findViewById(id);
            if (enterpriseBankNumEt == null) {
                break missingView;
            }
            // findViewById is generic, so if the view with this ID exists but is not a
            // LinearLayout, the assignment throws ClassCastException instead of taking the null
            // branch; the same holds for every typed lookup in this block.
            id = R.id.enterprise_ll;
            LinearLayout enterpriseLl = rootView.findViewById(id);
            if (enterpriseLl == null) {
                break missingView;
            }
            id = R.id.enterprise_mailbox_et;
            EditText enterpriseMailboxEt = rootView.findViewById(id);
            if (enterpriseMailboxEt == null) {
                break missingView;
            }
            id = R.id.enterprise_name_et;
            EditText enterpriseNameEt = rootView.findViewById(id);
            if (enterpriseNameEt == null) {
                break missingView;
            }
            id = R.id.enterprise_num_et;
            EditText enterpriseNumEt = rootView.findViewById(id);
            if (enterpriseNumEt == null) {
                break missingView;
            }
            id = R.id.enterprise_phone_et;
            EditText enterprisePhoneEt = rootView.findViewById(id);
            if (enterprisePhoneEt == null) {
                break missingView;
            }
            id = R.id.enterprise_tax_et;
            EditText enterpriseTaxEt = rootView.findViewById(id);
            if (enterpriseTaxEt == null) {
                break missingView;
            }
            id = R.id.heading_type_enterprise;
            TextView headingTypeEnterprise = rootView.findViewById(id);
            if (headingTypeEnterprise == null) {
                break missingView;
            }
            id = R.id.heading_type_person;
            TextView headingTypePerson = rootView.findViewById(id);
            if (headingTypePerson == null) {
                break missingView;
            }
            // inputDisableIv is required like every other child here; a layout variant without it
            // fails the whole bind rather than leaving this field null.
            id = R.id.input_disable_iv;
            ImageView inputDisableIv = rootView.findViewById(id);
            if (inputDisableIv == null) {
                break missingView;
            }
            id = R.id.person_card_et;
            EditText personCardEt = rootView.findViewById(id);
            if (personCardEt == null) {
                break missingView;
            }
            id = R.id.person_ll;
            LinearLayout personLl = rootView.findViewById(id);
            if (personLl == null) {
                break missingView;
            }
            id = R.id.person_mailbox_et;
            EditText personMailboxEt = rootView.findViewById(id);
            if (personMailboxEt == null) {
                break missingView;
            }
            id = R.id.person_name_et;
            EditText personNameEt = rootView.findViewById(id);
            if (personNameEt == null) {
                break missingView;
            }
            id = R.id.person_num_et;
            EditText personNumEt = rootView.findViewById(id);
            if (personNumEt == null) {
                break missingView;
            }
            id = R.id.status_ll;
            LinearLayout statusLl = rootView.findViewById(id);
            if (statusLl == null) {
                break missingView;
            }
            id = R.id.status_tv;
            TextView statusTv = rootView.findViewById(id);
            if (statusTv == null) {
                break missingView;
            }
            id = R.id.title_tv;
            TextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingView;
            }
            id = R.id.tvOrdinary;
            TextView tvOrdinary = rootView.findViewById(id);
            if (tvOrdinary == null) {
                break missingView;
            }
            id = R.id.tvProfessional;
            TextView tvProfessional = rootView.findViewById(id);
            if (tvProfessional == null) {
                break missingView;
            }
            // Reached only when all twenty-four lookups returned non-null; the cast assumes the
            // layout root is a LinearLayout and throws ClassCastException otherwise.
            return new InvoiceDialogBinding((LinearLayout)rootView, applyFor, closeIv, enterpriseAddressEt, enterpriseBankEt, enterpriseBankNumEt, enterpriseLl, enterpriseMailboxEt, enterpriseNameEt, enterpriseNumEt, enterprisePhoneEt, enterpriseTaxEt, headingTypeEnterprise, headingTypePerson, inputDisableIv, personCardEt, personLl, personMailboxEt, personNameEt, personNumEt, statusLl, statusTv, titleTv, tvOrdinary, tvProfessional);
        }
        // id still holds the ID of the failed lookup, and getResourceName converts it to a
        // readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static InvoiceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return InvoiceDialogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static InvoiceDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false while still passing parent gives the root layout
        // params suited to parent without adding it, so the explicit add below controls
        // attachment.
        View root = inflater.inflate(R.layout.dialog_invoice, parent, false);
        if (attachToParent) {
            // Calling with attachToParent true and a null parent throws NullPointerException here,
            // before bind runs; the one-argument inflate always passes null and false.
            parent.addView(root);
        }
        return InvoiceDialogBinding.bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root stored at construction, typed as LinearLayout so callers can use it
        // without a cast.
        return this.rootLayout;
    }
}
