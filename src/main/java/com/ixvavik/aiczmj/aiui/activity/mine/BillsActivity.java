/*
 * Shows the logged-in user's consumption history in a list and lets the user request an invoice
 * for certain entries through a bottom dialog. initView sets up the adapter and, when logged in,
 * calls loadBills; the result reaches the adapter only through messageHandler. Tapping an entry of
 * type "12", "13" or "14" opens showInvoiceDialog, either straight from the list item (state "0")
 * or after fetching that bill again by id. The dialog's toggles write the shared fields
 * invoiceType and headerType, and submitInvoice reads them, copies the inputs into fields, checks
 * the required ones and posts the request.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.ui.adapter.BillAdapter;
import com.ixvavik.aiczmj.ui.dialog.BaseDialog;
import com.ixvavik.aiczmj.api.BillsRepository;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.network.bean.BaseNetBean;
import com.ixvavik.aiczmj.network.bean.Bills;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.toast.ToastUtils;
import com.ixvavik.baseutils.widget.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;

public class BillsActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_bill_lv)
    ListViewForScrollView mBillLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    /**
     * Created in initView; its items are only replaced from messageHandler, always with
     * historyList.
     */
    BillAdapter billAdapter;

    /**
     * Null until the first non-empty history arrives; the adapter is filled from this same list,
     * so a tapped row position indexes it directly.
     */
    List<Bills.HistoryBean>  historyList;

    // 发票申请参数
    String headerType="2"; // 1:企业，2:个人
    /**
     * Both fields are reset to these defaults each time showInvoiceDialog runs, changed by the
     * dialog's toggles, and read by submitInvoice when it builds the request.
     */
    String invoiceType ="1"; // 1：普票，2：专票
    //个人信息
    String personPhone;
    /**
     * The person and enterprise fields below are written only by submitInvoice from the dialog
     * inputs, just before validation, and hold the last submitted values.
     */
    String personName;
    String personIdCard;
    String personEmail;
    //企业信息
    String enterpriseName;
    /**
     * enterpriseName, taxId, email and enterpriseContact are the four required enterprise inputs;
     * submitInvoice refuses to send if any of them is an empty string.
     */
    String taxId;
    String email;
    String enterpriseContact;
    //选填企业信息
    String enterprisePhone;
    /**
     * The optional enterprise values are sent even when empty, as empty strings.
     */
    String enterpriseAddress;
    String openBank;
    String bankAccount;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }


    /**
     * Taps on entries of any other type do nothing. A state of "0" opens the dialog from the list
     * item's own data. Any other state fetches the bill again by bill_id and builds the dialog
     * from the response instead of the list item.
     */
    @OnItemClick(R.id.m_bill_lv)
    public void OnItemClick(int position) {

        if("12".equals(historyList.get(position).getType()) ||
                "13".equals(historyList.get(position).getType()) ||
                "14".equals(historyList.get(position).getType())) {
                if("0".equals(historyList.get(position).getState())){
                    showInvoiceDialog(BillsActivity.this,historyList.get(position));
                }else {
                    // The progress dialog is dismissed in both callbacks.
                    showDialog("请稍后...");
                    HashMap<String, Object> httArgs = new HashMap<>();
                    httArgs.put("billId",historyList.get(position).getBill_id() );
                    RequestHelper.requestGeneral(BillsActivity.this, ApiEndpoint.PAY_API.getPath(), "10418", httArgs, new RequestCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                dismissDialog();
                                Gson gson = GsonUtils.buildGson();
                                // The response is parsed as a BaseNetBean wrapping one
                                // HistoryBean. A parse error, or null data that makes
                                // showInvoiceDialog throw on getState, ends in the catch and shows
                                // the load-failure toast.
                                BaseNetBean<Bills.HistoryBean> chargeBean = gson.fromJson(data, new TypeToken<BaseNetBean<Bills.HistoryBean>>() { }.getType());
                                showInvoiceDialog(BillsActivity.this,chargeBean.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("加载失败");
                            }
                        }
                        @Override
                        public void onFailed(String errorMsg) {
                            // On failure only the progress dialog closes; no message is shown.
                            dismissDialog();
                        }

                    });
                }
        }
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("消费记录");
        billAdapter=new BillAdapter(this);
        mBillLv.setAdapter(billAdapter);
        // mEmptyLl is shown in place of the list while the adapter has no rows, which includes the
        // case where the user is not logged in and nothing is loaded.
        mBillLv.setEmptyView(mEmptyLl);
        if (UserManager.getInstance().isLogin()) {
            loadBills();
        }
    }

    /**
     * Built during field initialisation, so it uses the looper of the thread that constructs the
     * activity. Repository callbacks post here instead of touching views. Message 1000 pushes
     * historyList into the adapter; message 2000 toasts the String carried in obj.
     */
    Handler messageHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive once the activity is finishing are dropped, so no view work
            // runs on a closing screen.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1000:
                    billAdapter.setItems(historyList);
                    billAdapter.notifyDataSetChanged();
                    break;
                case 2000:
                    String errorInfo = (String) msg.obj;
                    ToastUtils.show(BillsActivity.this,errorInfo);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /**
     * Each call creates a new BillsRepository; both callbacks forward to messageHandler rather
     * than updating views themselves.
     */
    private void loadBills() {
        new BillsRepository(BillsActivity.this).getBills(new BillsRepository.Callback() {
            @Override
            public void onError(String errorInfo) {
                // Empty error text produces no toast.
                if (!StringUtil.isEmpty(errorInfo)) {
                    Message message = new Message();
                    message.obj = errorInfo;
                    message.what = 2000;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(Bills historyBeans ) {
                // An empty history returns early, so historyList and the adapter keep their
                // previous contents and, on first load, the empty view stays visible.
                if(historyBeans.getHistory().size() == 0){
                    return;
                }
                historyList = historyBeans.getHistory();

                messageHandler.sendEmptyMessage(1000);
            }
        });
    }

    @OnClick({R.id.m_back_iv,})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.m_back_iv:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending 1000 or 2000 message so none is handled after destruction.
        messageHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Builds a new bottom-anchored dialog from dialog_invoice on every call. It wires the
     * invoice-type and header-type toggles and shows a status banner chosen by the bill's state.
     * It pre-fills both forms from the bill's saved invoice details and hooks the apply button to
     * submitInvoice. historyBean must be non-null, since getState is called on it.
     */
    public void showInvoiceDialog(Activity context, final Bills.HistoryBean historyBean) {

        final BaseDialog.Builder builder = new BaseDialog.Builder(context);
        builder.setContentView(R.layout.dialog_invoice)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (builder1, view) -> {
                    if (builder1!=null) {
                        builder1.dismiss();
                    }
                });
        // Reset before any styling so values left by an earlier dialog do not carry over;
        // headerType is then overridden from the bill's header_type further down.
        invoiceType ="1";
        headerType="2";
        LinearLayout statusLl=(LinearLayout)builder.findViewById(R.id.status_ll);
        TextView statusTv=(TextView)builder.findViewById(R.id.status_tv);
        ImageView disableIv=(ImageView)builder.findViewById(R.id.input_disable_iv);
        TextView  tvHeadEnterprise=(TextView) builder.findViewById(R.id.heading_type_enterprise);
        TextView tvHeadPerson=(TextView) builder.findViewById(R.id.heading_type_person);
        LinearLayout llPerson=(LinearLayout) builder.findViewById(R.id.person_ll);
        LinearLayout llEnterprise=(LinearLayout) builder.findViewById(R.id.enterprise_ll);
        TextView  tvOrdinary=(TextView) builder.findViewById(R.id.tvOrdinary);
        TextView tvProfessional=(TextView) builder.findViewById(R.id.tvProfessional);
        TextView applyForTv =(TextView) builder.findViewById(R.id.apply_for);
        //个人信息
        EditText personPhoneEt=(EditText) builder.findViewById(R.id.person_num_et);
        EditText personNameEt=(EditText) builder.findViewById(R.id.person_name_et);
        EditText personCardEt=(EditText) builder.findViewById(R.id.person_card_et);
        EditText personMailBox=(EditText) builder.findViewById(R.id.person_mailbox_et);
        //企业信息
        EditText enterprise_name_et=(EditText) builder.findViewById(R.id.enterprise_name_et);
        EditText enterprise_tax_et=(EditText) builder.findViewById(R.id.enterprise_tax_et);
        EditText enterprise_mailbox_et=(EditText) builder.findViewById(R.id.enterprise_mailbox_et);
        EditText enterprise_num_et=(EditText) builder.findViewById(R.id.enterprise_num_et);
        //选填企业信息
        EditText enterprisePhoneEt=(EditText) builder.findViewById(R.id.enterprise_phone_et);
        EditText enterpriseAddressEt=(EditText) builder.findViewById(R.id.enterprise_address_et);
        EditText enterpriseBankEt=(EditText) builder.findViewById(R.id.enterprise_bank_et);
        EditText enterpriseBankNumEt=(EditText) builder.findViewById(R.id.enterprise_bank_num_et);

        // The lambdas capture this dialog's views, so each dialog drives its own controls while
        // sharing the activity's invoiceType and headerType fields.
        tvHeadEnterprise.setOnClickListener(v->onEnterpriseTypeClicked(builder,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,v));

        tvHeadPerson.setOnClickListener(v-> onPersonTypeClicked(builder,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,v));

        // The ordinary toggle goes through InvoiceTypeClickListener, which is given this activity
        // and the same views; the professional toggle calls selectProfessionalInvoice directly.
        tvOrdinary.setOnClickListener(new InvoiceTypeClickListener(this,builder,tvOrdinary,tvProfessional,tvHeadPerson,tvHeadEnterprise,llPerson,llEnterprise));

        tvProfessional.setOnClickListener(v -> selectProfessionalInvoice(builder,tvProfessional,tvOrdinary,tvHeadPerson,tvHeadEnterprise,llPerson,llEnterprise,v));

        // The dialog always opens with the ordinary type selected, matching invoiceType "1" set
        // above.
        updateSegmentStyle(builder,tvOrdinary,true);
        updateSegmentStyle(builder,tvProfessional,false);

        /**
         * 发票状态  0：未开发票，1：发票审核中，2：驳回，3：开票成功
         */

        if("1".equals(historyBean.getState())) {
            // States "1" (under review) and "3" (issued) hide the apply button and show disableIv.
            // State "2" (rejected) shows the server's state_msg in red and relabels the button for
            // reapplying. Any other state, "0" included, hides the banner and offers a first
            // application.
            statusTv.setText("发票审核中，请耐心等待处理结果。");
            statusTv.setTextColor(ContextCompat.getColor(builder.getContext(),R.color.main_text_blue_purple));
            applyForTv.setVisibility(View.GONE);
            statusLl.setVisibility(View.VISIBLE);
            disableIv.setVisibility(View.VISIBLE);
        }else if("2".equals(historyBean.getState())){
            statusTv.setText("驳回原因：" + historyBean.getState_msg());
            statusTv.setTextColor(ContextCompat.getColor(builder.getContext(),R.color.red));
            applyForTv.setText("重新申请发票");
            applyForTv.setVisibility(View.VISIBLE);
            statusLl.setVisibility(View.VISIBLE);
            disableIv.setVisibility(View.GONE);

        }else if("3".equals(historyBean.getState())){
            statusTv.setText("发票已开具成功，请前往邮箱查收。如有疑问可联系客服。");
            statusTv.setTextColor(ContextCompat.getColor(builder.getContext(),R.color.main_text_blue_purple));
            applyForTv.setVisibility(View.GONE);
            statusLl.setVisibility(View.VISIBLE);
            disableIv.setVisibility(View.VISIBLE);
        }else {
            applyForTv.setText("申请开票");
            statusLl.setVisibility(View.GONE);
            disableIv.setVisibility(View.GONE);
        }

        //回显信息
        if("1".equals(historyBean.getHeader_type())){
            // A header_type of "1" selects the enterprise form; any other value, null included,
            // falls back to the personal form.
            headerType = "1";
            updateHeaderType(builder,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,true);
        }else{
            headerType = "2";
            updateHeaderType(builder,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,false);
        }
        // Both forms are filled from the same bill fields: header_title serves as enterprise name
        // and person name, and phone as enterprise contact and person phone. Switching header type
        // therefore keeps the echoed values.
        enterprise_name_et.setText(historyBean.getHeader_title());
        enterprise_tax_et.setText(historyBean.getTax_id());
        enterprise_mailbox_et.setText(historyBean.getEmail());
        enterprise_num_et.setText(historyBean.getPhone());

        personPhoneEt.setText(historyBean.getPhone());
        personNameEt.setText(historyBean.getHeader_title());
        personMailBox.setText(historyBean.getEmail());

        // The optional fields and the ID card are set only when non-empty; otherwise each keeps
        // its initial content.
        if(StringUtil.isNotEmpty(historyBean.getEnterprise_phone()))
            enterprisePhoneEt.setText(historyBean.getEnterprise_phone());
        if(StringUtil.isNotEmpty(historyBean.getEnterprise_address()))
            enterpriseAddressEt.setText(historyBean.getEnterprise_address());
        if(StringUtil.isNotEmpty(historyBean.getOpen_bank()))
            enterpriseBankEt.setText(historyBean.getOpen_bank());
        if(StringUtil.isNotEmpty(historyBean.getBank_account()))
            enterpriseBankNumEt.setText(historyBean.getBank_account());
        if(StringUtil.isNotEmpty(historyBean.getId_card()))
            personCardEt.setText(historyBean.getId_card());

        // Inputs are read only when the button is tapped, so edits made after the dialog opens are
        // what gets submitted.
        applyForTv.setOnClickListener(v -> {
            submitInvoice(personPhoneEt,personNameEt,personCardEt,personMailBox,enterprise_name_et,
                    enterprise_tax_et,enterprise_mailbox_et,enterprise_num_et,
                    enterprisePhoneEt,enterpriseAddressEt,enterpriseBankEt,enterpriseBankNumEt,historyBean,builder,v);
        });
        builder.show();
    }

    /**
     * Switches the header type in one place. It writes headerType, styles the two header segments
     * opposite each other and shows exactly one of the two forms. For example, isEnterprise=false
     * gives headerType "2", the person segment selected, llPerson VISIBLE and llEnterprise GONE.
     */
    private void updateHeaderType(
            BaseDialog.Builder<BaseDialog.Builder<?>> dialog,
            TextView tvHeadEnterprise,
            TextView tvHeadPerson,
            LinearLayout llPerson,
            LinearLayout llEnterprise,
            boolean isEnterprise) {
        headerType = isEnterprise ? "1" : "2";
        updateSegmentStyle(dialog,tvHeadEnterprise,isEnterprise);
        updateSegmentStyle(dialog,tvHeadPerson,!isEnterprise);
        llEnterprise.setVisibility(isEnterprise ? android.view.View.VISIBLE : android.view.View.GONE);
        llPerson.setVisibility(isEnterprise ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /**
     * A selected segment gets the selected drawable and white text; an unselected one gets the
     * unselected drawable and main_text_blue_purple.
     */
    private void updateSegmentStyle(
            BaseDialog.Builder<BaseDialog.Builder<?>> dialog,
            TextView tevtView,
            boolean selected
   ) {
        tevtView.setBackgroundResource(selected ? R.drawable.bg_invoice_segment_selected : R.drawable.bg_invoice_segment_unselected);
        tevtView.setTextColor(ContextCompat.getColor(dialog.getContext(), selected ? R.color.white : R.color.main_text_blue_purple));
    }


    /**
     * Public entry for the ordinary toggle. It swaps the order of the two header views, because
     * selectOrdinaryInvoice takes tvHeadEnterprise before tvHeadPerson.
     */
    public void onOrdinaryInvoiceClicked(BaseDialog.Builder dialog, TextView tvOrdinary, TextView tvProfessional, TextView tvHeadPerson, TextView tvHeadEnterprise, LinearLayout llPerson, LinearLayout llEnterprise, View view) {
        selectOrdinaryInvoice(dialog,tvOrdinary,tvProfessional,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,view);
    }


    private void selectOrdinaryInvoice( BaseDialog.Builder dialog , TextView tvOrdinary, TextView tvProfessional, TextView tvHeadEnterprise,TextView tvHeadPerson, LinearLayout llPerson, LinearLayout llEnterprise,View v) {
        invoiceType = "1";
        updateSegmentStyle(dialog,tvOrdinary,true);
        updateSegmentStyle(dialog,tvProfessional,false);
        //普票允许切换
        tvHeadPerson.setVisibility(android.view.View.VISIBLE);
        // Returning to ordinary keeps the current headerType: "1" stays enterprise, and any other
        // value shows the person form again.
        updateHeaderType(dialog,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,"1".equals(headerType));
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectProfessionalInvoice(BaseDialog.Builder dialog , TextView tvProfessional, TextView tvOrdinary, TextView tvHeadPerson, TextView tvHeadEnterprise, LinearLayout llPerson, LinearLayout llEnterprise, View view) {
        invoiceType = "2";
        updateSegmentStyle(dialog,tvProfessional,true);
        updateSegmentStyle(dialog,tvOrdinary,false);
        //专票只能企业开票
        tvHeadPerson.setVisibility(android.view.View.GONE);
        // A professional invoice forces the enterprise header and hides the person segment, so the
        // personal form cannot be chosen until ordinary is picked again.
        updateHeaderType(dialog,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,true);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * The header toggles change only headerType and the visible form; invoiceType is left
     * unchanged.
     */
    private void onEnterpriseTypeClicked(BaseDialog.Builder dialog, TextView tvHeadEnterprise, TextView tvHeadPerson, LinearLayout llPerson, LinearLayout llEnterprise, View view) {
        updateHeaderType(dialog,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,true);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPersonTypeClicked(BaseDialog.Builder dialog, TextView tvHeadEnterprise, TextView tvHeadPerson, LinearLayout llPerson, LinearLayout llEnterprise, View view) {
        updateHeaderType(dialog,tvHeadEnterprise,tvHeadPerson,llPerson,llEnterprise,false);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Copies every input into the activity fields and starts the request map from the bill's id,
     * trade number and fee plus invoiceType. It then adds either the enterprise or the personal
     * parameters, depending on headerType. A missing required field shows a toast and returns
     * before any request. On success the activity finishes; on failure only the invoice dialog
     * closes.
     */
    private void submitInvoice(
            EditText personPhoneEt,
            EditText personNameEt,
            EditText personCardEt,
            EditText personMailBox,
            EditText enterprise_name_et,
            EditText enterprise_tax_et,
            EditText enterprise_mailbox_et,
            EditText enterprise_num_et,
            EditText enterprisePhoneEt,
            EditText enterpriseAddressEt,
            EditText enterpriseBankEt,
            EditText enterpriseBankNumEt,
            Bills.HistoryBean historyBean,
            BaseDialog.Builder dialog,
            View view) {

        personPhone = personPhoneEt.getText().toString();
        personName = personNameEt.getText().toString();
        personIdCard = personCardEt.getText().toString();
        personEmail = personMailBox.getText().toString();

        enterpriseName = enterprise_name_et.getText().toString();
        taxId = enterprise_tax_et.getText().toString();
        email = enterprise_mailbox_et.getText().toString();
        enterpriseContact = enterprise_num_et.getText().toString();

        enterprisePhone = enterprisePhoneEt.getText().toString();
        enterpriseAddress = enterpriseAddressEt.getText().toString();
        openBank = enterpriseBankEt.getText().toString();
        bankAccount = enterpriseBankNumEt.getText().toString();
        // The base parameters come from the bill, not the form, so both header types send the same
        // bill identity.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("billId",historyBean.getBill_id());
        paramsMap.put("outTradeNo",historyBean.getTradeno());
        paramsMap.put("fee",historyBean.getFee());
        paramsMap.put("invoiceType",invoiceType);// 1普通发票，2专票

        if("1".equals(headerType)){ // 企业发票参数
            // Only exact empty strings fail this check, so a field containing only spaces passes.
            if ("".equals(enterpriseName) || "".equals(taxId)||"".equals(email)  || "".equals(enterpriseContact)) {
                showToast("请填写完整的信息!");
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            paramsMap.put("headerType",headerType);
            paramsMap.put("headerTitle",enterpriseName);
            paramsMap.put("taxId",taxId);
            paramsMap.put("email",email);
            paramsMap.put("phone",enterpriseContact);
            //selective
            paramsMap.put("enterprisePhone",enterprisePhone);
            paramsMap.put("enterpriseAddress",enterpriseAddress);
            paramsMap.put("openBank",openBank);
            paramsMap.put("bankAccount",bankAccount);
        }else { //个人信息提交
            // Personal invoices require phone, name and email; the ID card is optional and sent as
            // typed, possibly empty.
            if ("".equals(personPhone) || "".equals(personName)||"".equals(personEmail))
            {
                showToast("请填写完整的信息!");
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            paramsMap.put("headerType",headerType);
            paramsMap.put("headerTitle",personName);
            paramsMap.put("email",personEmail);
            paramsMap.put("phone",personPhone);
            paramsMap.put("idCard",personIdCard);
        }
        showDialog("申请中...");
        RequestHelper.requestGeneral(BillsActivity.this, ApiEndpoint.PAY_API.getPath(), "10417", paramsMap, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                //申请发票
                showToast("申请成功");
                dismissDialog();
                // Success closes the whole bills screen, not just the invoice dialog.
                finish();
            }
            @Override
            public void onFailed(String errorMsg) {
                showToast("申请失败");
                dismissDialog();
                dialog.dismiss();
            }

        });
        // Tracking runs on every exit path; each early return above makes the same call before
        // returning.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

}
