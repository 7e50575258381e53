/*
 * Shows a program's detail page. onCreate reads the serialized Program extra and asynchronously
 * requests the detail page for its id. The callback binds the header, saves albumType and
 * programName, and groups the album list by group name into ViewPager pages with matching tabs.
 * Taps come back through two listener interfaces: sourceOnClick from SourceListFragment, and
 * onItemClicked with a ProgramUrl chosen in UrlChooserDialog. sourceOnClick uses the saved
 * albumType to open the URL, start SingleRaceActivity or show a toast.
 */
package com.cydefen.zhibodi.programdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.DetailProgramPage;
import com.cydefen.zhibodi.datasource.entity.item.Program;
import com.cydefen.zhibodi.datasource.entity.item.ProgramAlbum;
import com.cydefen.zhibodi.datasource.entity.item.ProgramUrl;
import com.cydefen.zhibodi.programdetail.album.AlbumGroupPagerAdapter;
import com.cydefen.zhibodi.programdetail.dialog.UrlChooserDialog;
import com.cydefen.zhibodi.util.UrlOpener;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailProgramActivity extends BaseActivity implements SourceListFragment.SourceClickListener,
    UrlChooserDialog.UrlClickListener {

    private Program program;
    private ImageView iconView;
    private TextView nameView;
    private TextView sourceView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView hostView;
    private TopBar topBar;
    /**
     * Stays 0 until the detail response arrives; sourceOnClick has branches only for 1 and 2, and
     * any other value shows the upgrade toast.
     */
    private int albumType;
    private String programName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the content view
        // and would return null otherwise.
        setContentView(R.layout.activity_detail_program);

        //获取控件对象
        initViews();
        //启动界面传递过来的数据
        program = (Program) getIntent().getSerializableExtra("program");

        //请求数据
        RetrofitHelper.getDetailProgramService().getDetailProgramService("8", program.getId())
            .enqueue(new Callback<DetailProgramPage>() {
                @Override
                public void onResponse(Call<DetailProgramPage> call, Response<DetailProgramPage> response) {
                    // Returns early whenever the helper check is true; everything below
                    // dereferences response.body() without a null test.
                    if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                    // A response with no info throws here; an empty album list binds no tabs.
                    DetailProgramPage.InfoBean info = response.body().getInfo();
                    // Saved for sourceOnClick, which runs later when a source in one of the tabs
                    // is tapped.
                    albumType = info.getAlbumType();
                    programName = info.getName();
                    bindInfo(info);
                    //拿到list
                    List<ProgramAlbum> alibumList = response.body().getAlibumList();
                    // The header is already bound at this point; the grouping below reads get(0),
                    // so it needs at least one album.
                    if (alibumList.isEmpty()) {
                        return;
                    }

                    //数据处理，分条，显示
                    ArrayList<ArrayList<ProgramAlbum>> listForTab = new ArrayList<>();

                    //嵌套一层
                    ArrayList<ProgramAlbum> smallProgramAlibumList = new ArrayList<ProgramAlbum>();

                    // With showNum 1 each name gets its issue number in front, e.g. num 12 and
                    // name "X" become "第12期 X"; the first album is renamed here and the rest
                    // inside the loop.
                    if(info.getShowNum() == 1) {
                        alibumList.get(0).setName("第" + alibumList.get(0).getNum()+"期 " + alibumList.get(0).getName());
                    }
                    // The first album seeds the first group, so every group list searched below
                    // has a get(0) that defines its group name.
                    smallProgramAlibumList.add(alibumList.get(0));
                    listForTab.add(smallProgramAlibumList);

                    //从第二个开始加入List
                    for(int i = 1; i < alibumList.size(); i++){
                        //名称处理
                        if(info.getShowNum() == 1) {
                            alibumList.get(i).setName("第" + alibumList.get(i).getNum()+"期 " + alibumList.get(i).getName());
                        }
                        //查找同一分组的列表
                        int j;
                        // Linear search over the existing groups, comparing with each group's
                        // first album; groups keep first-seen order and albums keep input order,
                        // so group names A, B, A give [[a1, a3], [b2]]. A null group name on a
                        // later album throws here.
                        for(j = 0; j < listForTab.size(); j++){
                            //如果 字符串相等，add
                            if(alibumList.get(i).getGroupname().equals(listForTab.get(j).get(0).getGroupname())){
                                //添加数据 数据暂时来说就是 Bean
                                listForTab.get(j).add(alibumList.get(i));
                                //跳出循环
                                break;
                            }
                        }
                        //如果 字符串不相等 或者说 新获得了字符串
                        // 记录 新增
                        if(listForTab.size() == j){
                            //创建新的list
                            ArrayList<ProgramAlbum> tempProgramAlibumList = new ArrayList<ProgramAlbum>();
                            // j reaches listForTab.size() only when the search ended without a
                            // break, meaning no group matched.
                            tempProgramAlibumList.add(alibumList.get(i));
                            //收取
                            listForTab.add(tempProgramAlibumList);
                        }
                    }

                    // Hands the grouped lists to the pager; the TabLayout is then linked to the
                    // ViewPager and builds its tabs from the pager's pages.
                    viewPager.setAdapter(new AlbumGroupPagerAdapter(getSupportFragmentManager(), listForTab));

                    //初始化 tablayout
                    tabLayout.setupWithViewPager(viewPager);

                }

                @Override
                public void onFailure(Call<DetailProgramPage> call, Throwable t) {
                    // A failed call is only canceled; nothing is shown to the user and no tabs are
                    // bound.
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            });


    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_detail_program_icon);
        nameView = (TextView) findViewById(R.id.tv_detail_program_name);
        sourceView = (TextView) findViewById(R.id.tv_detail_program_source);
        tabLayout = (TabLayout) findViewById(R.id.tl_detail_program);
        viewPager = (ViewPager) findViewById(R.id.vp_detail_program);
        hostView = (TextView) findViewById(R.id.tv_detail_program_host);
        topBar = (TopBar) findViewById(R.id.tb_program_detail);
    }

    /**
     * Fills the header from the response and makes the top bar's left button close the activity;
     * the right button does nothing.
     */
    private void bindInfo(DetailProgramPage.InfoBean info) {
        Glide.with(ZhibodiApp.getInstance()).load(info.getImg()).into(iconView);
        nameView.setText(info.getName());
        sourceView.setText("来源: " + info.getPlat());
        hostView.setText("主持人" + info.getAuthor());

        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }



    //接口方法，点击 课程 之后执行
    @Override
    public void onItemClicked(ProgramUrl programUrl) {
        // The built opener is not kept; the URL's plat value serves as its plugin id.
        new UrlOpener.Builder().withContext(this).withUrl(programUrl.getUrl()).withPluginId(programUrl.getPlat()).build();

    }

    @Override
    public void sourceOnClick(ProgramAlbum album) {
        System.out.println(albumType);
        // Type 1 opens the album's first URL directly; SourceListFragment calls this only when the
        // album has exactly one URL, so get(0) has an element.
        if (albumType == 1) {
            new UrlOpener.Builder().withContext(this).withUrl(album.getUrls().get(0).getUrl()).withPluginId(album.getUrls().get(0).getPlat()).build();
        } else if (albumType == 2) {
            // Type 2 opens SingleRaceActivity; "gameId" and "gameRaceName" are the keys it reads
            // in onCreate.
            Intent intent = new Intent(this, SingleRaceActivity.class);
            intent.putExtra("gameId", album.getId());
            intent.putExtra("gameRaceName", programName);
            startActivity(intent);
        } else Toast.makeText(this, "改版不支持，请升级", Toast.LENGTH_SHORT).show();
    }
}
