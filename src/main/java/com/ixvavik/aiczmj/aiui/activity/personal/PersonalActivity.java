/*
 * Builds a text report from two PersonalInfoRepository lists, device ids first and clipboard texts
 * second, and shows it in the start-page content view.
 */
package com.ixvavik.aiczmj.aiui.activity.personal;

import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.network.bean.PersonalInfo;

import java.util.List;

/**
 * 个人信息收集清单: what the app has collected, with the time of each record.
 */
public class PersonalActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        setTitleView("个人信息收集清单");
        StringBuilder content = new StringBuilder();
        append(content, "设备标识（OAID）", PersonalInfoRepository.getInstance().getList(PersonalInfoRepository.PERSONAL_INFO_KEY));
        append(content, "剪贴板内容", PersonalInfoRepository.getInstance().getList(PersonalInfoRepository.KEY));
        ((TextView) findViewById(R.id.m_content_tv)).setText(content);
    }

    private void append(StringBuilder content, String name, List<PersonalInfo> list) {
        // Writes a header with the count, then one line per record. For two records it reads
        // name：收集 2 次, followed by two lines of time, two spaces and content. getList never
        // returns null, so an empty list gives count 0 and no record lines.
        content.append(name).append("：收集 ").append(list.size()).append(" 次\n");
        for (PersonalInfo info : list) {
            content.append(info.time).append("  ").append(info.content).append('\n');
        }
        content.append('\n');
    }
}
