/*
 * Shows a list of teaching lessons fetched from a web service. init wires the list and adapter,
 * disables pull-to-refresh and load-more, and then requests the data. The request URL takes 0 when
 * the music type is piano and 1 otherwise. The response is parsed as a list of groups, their
 * lessons are flattened into one list, and the adapter is refreshed. Tapping a lesson starts an
 * activity with the lesson's URL as an extra.
 */
package com.evtania.guitar.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtania.confusion.entity.ToolTeachEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.adpter.ToolTeachMaterialAdapter;
import com.evtania.ui.base.BaseGuiToolActivity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.view.XListView;

public class GuiToolTeachingMaterialActivity extends BaseGuiToolActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private XListView mb_lstTeachMaterial;
    private List<ToolTeachEntity> listToolTeach = new ArrayList<ToolTeachEntity>();
    private ToolTeachMaterialAdapter adapter;

    @Override
    public View setBodyView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return inflater.inflate(R.layout.activity_guitool_teach_meterial, null);
    }

    @Override
    public void init() {
        setBaseToolTitle(R.string.fragment_tool_jiaoxue);
        mb_lstTeachMaterial = (XListView) findViewById(R.id.lstTeachMaterial);
        // With pull-to-refresh and load-more both off, onRefresh and onLoadMore are never needed
        // and are left empty.
        mb_lstTeachMaterial.setPullRefreshEnable(false);
        mb_lstTeachMaterial.setPullLoadEnable(false);

        adapter = new ToolTeachMaterialAdapter(listToolTeach, this);
        mb_lstTeachMaterial.setAdapter(adapter);
        mb_lstTeachMaterial.setOnItemClickListener(this);
        mb_lstTeachMaterial.setXListViewListener(this);

        // Both top views use the same piano test. The link and tune layouts are each visible when
        // the type is not piano and gone for piano.
        mb_layoutGuiPlayTopLink
                .setVisibility(CommonConstant.TYPE_PIANO.equals(CommonConstant
                        .getMusicType()) ? View.GONE : View.VISIBLE);
        mb_layoutGuiPlayTopTune
                .setVisibility(!CommonConstant.TYPE_PIANO.equals(CommonConstant
                        .getMusicType()) ? View.VISIBLE : View.GONE);
        getTeachMessage();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getTeachMessage() {
        String url = String.format(CommonConstant.GET_TOOL_TEARCH_URL, CommonConstant.TYPE_PIANO.equals(CommonConstant
                .getMusicType()) ? 0 : 1);

        // A new Volley queue is created on each call.
        RequestQueue mQueue = Volley.newRequestQueue(GuiToolTeachingMaterialActivity.this);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Lessons from every group are appended in group order. A failed request
                        // only prints the error, so the list stays empty.
                        List<ToolTeachEntity> groups = new Gson().fromJson(
                                response, new TypeToken<List<ToolTeachEntity>>() {
                                }.getType());
                        for (int i = 0; i < groups.size(); i++) {

                            ToolTeachEntity toolTeach = groups.get(i);
                            listToolTeach.addAll(toolTeach.getLessons());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        mQueue.add(stringRequest);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        ToolTeachEntity toolTeachEntity = listToolTeach.get(position - 1);
        // The lesson's URL is passed under the "url" key to whatever activity handles this action.
        Intent intent = new Intent("com.evtania.rh.settingurl");
        intent.putExtra("url",toolTeachEntity.getLesson_url());
        startActivity(intent);
    }
}
