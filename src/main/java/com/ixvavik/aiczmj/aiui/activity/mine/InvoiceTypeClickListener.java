/*
 * Carries the views of an invoice dialog to BillsActivity when one of its options is clicked. The
 * constructor stores the dialog builder, two invoice-type labels, two header labels and two header
 * sections. onClick passes them all, plus the clicked view, to onOrdinaryInvoiceClicked, where the
 * work is done. The listener keeps no state of its own beyond these references.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.aiczmj.ui.dialog.BaseDialog;

/**
 * Click on the ordinary-invoice segment of the invoice dialog: hands the dialog's views to
 * BillsActivity.onOrdinaryInvoiceClicked.
 */
public class InvoiceTypeClickListener implements View.OnClickListener {
    private final BillsActivity activity;
    private final BaseDialog.Builder dialog;
    private final TextView tvOrdinary;
    private final TextView tvProfessional;
    private final TextView tvHeadPerson;
    private final TextView tvHeadEnterprise;
    private final LinearLayout llPerson;
    private final LinearLayout llEnterprise;

    public InvoiceTypeClickListener(BillsActivity activity, BaseDialog.Builder dialog, TextView tvOrdinary,
                                    TextView tvProfessional, TextView tvHeadPerson, TextView tvHeadEnterprise,
                                    LinearLayout llPerson, LinearLayout llEnterprise) {
        this.activity = activity;
        this.dialog = dialog;
        this.tvOrdinary = tvOrdinary;
        this.tvProfessional = tvProfessional;
        this.tvHeadPerson = tvHeadPerson;
        this.tvHeadEnterprise = tvHeadEnterprise;
        this.llPerson = llPerson;
        this.llEnterprise = llEnterprise;
    }

    @Override
    public void onClick(View view) {
        // Arguments go in the order onOrdinaryInvoiceClicked declares them, with the clicked view
        // last.
        activity.onOrdinaryInvoiceClicked(dialog, tvOrdinary, tvProfessional, tvHeadPerson, tvHeadEnterprise,
                llPerson, llEnterprise, view);
    }
}
