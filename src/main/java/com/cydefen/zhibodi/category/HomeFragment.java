/*
 * Shows the home screen as a tabbed ViewPager of category pages and keeps a category-update
 * service bound while the fragment is resumed. The HomePage from the arguments is compared with a
 * JSON copy saved in preferences. A matching md5 reuses the saved copy; otherwise the fresh
 * categories are reordered against the saved copy and the result is written back. onResume binds
 * CategoryUpdateService for the current tab, and selecting a tab reports the new category to it.
 * Updates arrive on a binder callback, are posted as message 4096 to a static UpdateHandler, and
 * are handed to the pager's current fragment.
 */
package com.cydefen.zhibodi.category;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cydefen.zhibodi.CategoryUpdateCallback;
import com.cydefen.zhibodi.DataCallback;
import com.cydefen.zhibodi.home.tab.HomePagerAdapter;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.datasource.myentity.CategoryServiceNeed;
import com.cydefen.zhibodi.preference.CateSmallActivity;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.send_to_tv.SendDataActivity;
import com.cydefen.zhibodi.service.CategoryUpdateService;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Argument key for the serialized HomePage, written by newInstance and read in onCreate.
     */
    private static final String HOME_PAGE_KEY = "HOME_PAGE";
    /**
     * Intent extra under which bindUpdateService hands the CategoryServiceNeed to the service.
     */
    private static final String CATEGORY_NEED_KEY = "CATEGORY_NEED";

    private Context context;
    private TopBar topBar;
    private HomePage homePage;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    /**
     * JSON of the last saved HomePage, read in onAttach; null means nothing was saved yet, which
     * onCreate treats as a first run.
     */
    private String cachedJson;

    /**
     * Static, so all instances share it; each onAttach replaces it, so updates reach the most
     * recently attached fragment.
     */
    private static Handler updateHandler;
    /**
     * Soft reference lets the fragment be collected; UpdateHandler checks for a cleared reference
     * before using it.
     */
    private static SoftReference<HomeFragment> instanceRef;

    /**
     * Null until onServiceConnected runs, because binding is asynchronous.
     */
    private CategoryUpdateCallback categoryService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Asks the service to refresh before registering the callback that receives the
            // resulting updates.
            categoryService = CategoryUpdateCallback.CategoryUpdateStub.asInterface(service);
            try {
                categoryService.refreshCategories();
                categoryService.registerCallback(categoryCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                categoryService.unregisterCallback(categoryCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    private DataCallback.DataCallbackStub categoryCallback = new DataCallback.DataCallbackStub() {
        @Override
        public void onMessage(String message) throws RemoteException {
        }

        @Override
        public void onCategoryUpdate(CategoryUpdateList update) throws RemoteException {
            // Binder callbacks run on a binder thread, so the update is handed to the handler
            // built in onAttach on the main thread instead of touching views here.
            Message msg = Message.obtain();
            // Must match the what value tested in UpdateHandler.handleMessage.
            msg.what = 4096;
            Bundle bundle = new Bundle();
            bundle.putParcelable("Update", update);
            msg.setData(bundle);
            updateHandler.sendMessage(msg);
        }
    };

    protected void showToast(String text) {
        // Null or empty text shows no toast.
        if (text != null && text.length() > 0) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Factory; the HomePage travels in the arguments bundle, so it must be Serializable.
     */
    public static HomeFragment newInstance(HomePage homePage) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(HOME_PAGE_KEY, homePage);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Every read and write of the saved page in this class uses the same "home_share"
        // arguments.
        cachedJson = PrefsHelper.getStringFrom(this.context, "home_share", "home_share", null);
        instanceRef = new SoftReference<>(this);
        updateHandler = new UpdateHandler(instanceRef);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, homePage is left unset.
        if (getArguments() != null) {
            homePage = (HomePage) getArguments().getSerializable(HOME_PAGE_KEY);
            if (cachedJson != null) {
                HomePage oldHomePage = GsonProvider.getGson().fromJson(cachedJson, HomePage.class);
                // Same md5: the saved copy is used as is, keeping any edits that onActivityResult
                // stored earlier.
                if (homePage.getMd5().equals(oldHomePage.getMd5())) {
                    homePage = oldHomePage;
                } else {
                    // Different md5: the new category list is reordered using the old copy, and
                    // the result is saved so the next launch compares against it.
                    List<HomeCate> categories = GameListUtils.reorderCategories(homePage.getCate().getItem(), oldHomePage);
                    homePage.getCate().setItem(categories);
                    PrefsHelper.putStringTo(getContext(), "home_share", "home_share", GsonProvider.getGson().toJson(homePage));
                }
            } else {
                // First run: the fresh page is saved unchanged.
                PrefsHelper.putStringTo(getContext(), "home_share", "home_share", GsonProvider.getGson().toJson(homePage));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.fragment_home, container, false);
        topBar = (TopBar) x.findViewById(R.id.MyTopbar);
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getContext(), SendDataActivity.class);
                // Uses request code 1, like the customize button; both results go through
                // onActivityResult.
                intent.putExtra("extraData", homePage);
                startActivityForResult(intent, 1);
            }
        });
        return x;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.vp_home);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_home_customize);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new HomePagerAdapter(getFragmentManager(), getDefaultCates(homePage));
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.top_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // getSelected() is used as an index into the filtered tab list built by getDefaultCates.
        viewPager.setCurrentItem(homePage.getCate().getSelected());
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to customize until categories exist.
                if (homePage == null || homePage.getCate().getItem().size() <= 0) {
                    Toast.makeText(context, "请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), CateSmallActivity.class);
                intent.putExtra("extraData", homePage);
                startActivityForResult(intent, 1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    HomeCate object = pagerAdapter.getCateAt(position);
                    if (object != null) {
                        try {
                            // refreshtime is scaled by 1000, so 30 becomes 30000. getCateAt
                            // returns null for cateid "10002", so those tabs are never reported to
                            // the service.
                            CategoryServiceNeed need = new CategoryServiceNeed(object.getRefreshtime() * 1000, object.getCateid());
                            categoryService.updateCategory(need);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled whenever data is present; resultCode is not checked.
        if (data != null) {
            viewPager.getCurrentItem();
            // Both launched activities return the edited page under "HHH". A missing extra sets
            // homePage to null and skips the rebuild.
            homePage = (HomePage) data.getSerializableExtra("HHH");
            if (homePage != null) {
                String jsonString = GsonProvider.getGson().toJson(homePage, HomePage.class);
                PrefsHelper.putStringTo(getContext(), "home_share", "home_share", jsonString);
                // Clearing the adapter first makes the ViewPager drop its current pages before the
                // new adapter supplies pages for the edited list.
                viewPager.setAdapter(null);
                pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getDefaultCates(homePage));
                viewPager.setAdapter(pagerAdapter);
            }
        }
    }

    /**
     * Keeps, in their original order, only categories whose getDefaultX() is 1. For example, flags
     * [1,0,1] keep the first and third items; an empty item list gives an empty result.
     */
    public List<HomeCate> getDefaultCates(HomePage home) {
        List<HomeCate> caes = new ArrayList<>();
        for (int i = 0; i < home.getCate().getItem().size(); i++) {
            HomeCate cate = home.getCate().getItem().get(i);
            if (cate.getDefaultX() == 1) {
                caes.add(home.getCate().getItem().get(i));
            }
        }
        return caes;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the private field "mChildFragmentManager" of Fragment by reflection. It throws RuntimeException
            // if the support library has no such field.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. The connection arrives later in
     * onServiceConnected, which sets categoryService.
     */
    private void bindUpdateService(HomeCate object) {
        Intent intent = new Intent(getActivity(), CategoryUpdateService.class);
        CategoryServiceNeed need = new CategoryServiceNeed();
        // Same 1000 scaling as in onPageSelected.
        need.setRefreshTime(object.getRefreshtime() * 1000);
        need.setCateId(object.getCateid());
        intent.putExtra(CATEGORY_NEED_KEY, need);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on pagerAdapter and viewPager from onViewCreated, which runs before onResume. A
        // "10002" tab yields null, so no binding happens.
        HomeCate object = pagerAdapter.getCateAt(viewPager.getCurrentItem());
        if (object != null) {
            bindUpdateService(object);
        }
    }

    @Override
    public void onPause() {
        try {
            // Unbinds only after a connection whose binder is still alive; any exception is
            // logged, and super.onPause still runs.
            if (categoryService != null && categoryService.asBinder().isBinderAlive()) {
                getActivity().unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Rebuilds the shared handler and reference if they are missing, then either rebinds or asks
     * the live service to refresh.
     */
    public void refreshData() {
        if (instanceRef == null) {
            instanceRef = new SoftReference<>(this);
        }
        if (updateHandler == null) {
            updateHandler = new UpdateHandler(instanceRef);
        }
        try {
            // 防止空指针
            if (categoryService != null) {
                // binder 已失效时重新绑定服务
                if (!categoryService.asBinder().isBinderAlive()) {
                    HomeCate object = pagerAdapter.getCateAt(viewPager.getCurrentItem());
                    bindUpdateService(object);
                } else {
                    // Binder still alive: a refresh is enough and no new binding is needed.
                    categoryService.refreshCategories();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears this fragment's callback; a new fragment has its own.
        categoryCallback = null;
    }

    /**
     * Static nested class, so it reaches the fragment only through the soft reference.
     */
    private static class UpdateHandler extends Handler {
        SoftReference<HomeFragment> fragmentRef;

        UpdateHandler(SoftReference<HomeFragment> ref) {
            fragmentRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4096) {
                HomeFragment fragment = fragmentRef.get();
                CategoryUpdateList list = msg.getData().getParcelable("Update");
                // Ignores the message when the fragment was collected or the update list is null
                // or empty.
                if (fragment != null && list != null && list.getList() != null && list.getList().size() > 0) {
                    // The current fragment is the one the pager last made primary. Only
                    // CategoryHomeFragment2 and CategoryHomeFragment receive updates; any other
                    // page type ignores them.
                    Fragment aFragment = fragment.pagerAdapter.getCurrentFragment();
                    if (aFragment instanceof CategoryHomeFragment2) {
                        ((CategoryHomeFragment2) aFragment).updateCategoryList(list);
                    }
                    if (aFragment instanceof CategoryHomeFragment) {
                        ((CategoryHomeFragment) aFragment).applyUpdate(list);
                    }
                }
            }
        }
    }
}
