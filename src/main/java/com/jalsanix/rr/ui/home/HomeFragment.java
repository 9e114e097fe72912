/*
 * Builds the home screen from several independent loads: three topic grids, emergency contacts, an
 * auto-advancing image pager and news headlines. For each topic list, onCreateView either fetches
 * it once from a Firebase Realtime Database node or renders the list it already holds, with a
 * spinner shown while a fetch runs. Emergency contacts are drawn from AppPreferences first and
 * redrawn only when Firebase returns something different. The pager's runnable runs on the shared
 * handler once images arrive while the fragment is resumed. onPause and onResume remove it and
 * post it again. News are fetched through Retrofit and parsed as RSS, with a button to retry.
 */
package com.jalsanix.rr.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.contact.model.EmergencyContact;
import app.contact.model.MainTopic;
import app.feed.FeedItem;
import app.feed.RssParser;
import app.network.ApiProvider;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;
import app.ui.adapter.EmergencyNumbersAdapter;
import app.ui.adapter.ImagePagerAdapter;
import app.ui.adapter.NewsAdapter;
import app.ui.category.TopicAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.jalsanix.rr.Activity.FullTopicsListActivity;
import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {


    public View root;
    public RecyclerView maintopicsrecyclerView;
    public RecyclerView storetopicsrecyclerView;
    /**
     * The three topic lists are filled in place by their Firebase callbacks. If onCreateView runs
     * again on the same instance, lists already filled are rendered without a new fetch.
     */
    public List<MainTopic> maintopicsList=new ArrayList<>();
    public List<MainTopic> storetopicsList=new ArrayList<>();
    public List<MainTopic> instituitionstopicsList=new ArrayList<>();
    public TopicAdapter mainTopicsAdapter;
    public AppPreferences sharedPreference;
    public RotateLoading topicsrotateloading,storesrotateloading;
    public List<EmergencyContact> emergencyNumList=new ArrayList<>();
    public RotateLoading emergencyloading,newsrotateloading,institutionrotateloading;
    public RecyclerView emergencyrecyclerView,instituionsrecyclerView;
    public EmergencyNumbersAdapter emergencyContactAdapter;
    public NewsAdapter newsHeadLinesAdapter;
    public List<String> viewpagerImgList=new ArrayList<>();
    public List<String> viewpagerImgLinkList=new ArrayList<>();
    public ViewPager imgspager;
    public TabLayout tabLayout;
    public ImagePagerAdapter imgs_adapter;
    /**
     * Created in onCreateView and used only for the pager runnable, so onPause can cancel the
     * auto-advance without touching other posted work.
     */
    public Handler handler;
    /**
     * Milliseconds between automatic page changes, used for both the first post and each repeat.
     */
    public int delay = 5000;
    /**
     * Index of the page the runnable last moved to; it is kept across pauses, so auto-advance
     * resumes from there.
     */
    public int page = 0;
    public TextView viewmoreTopicsTxt,viewmoreStorsTxt,viewmoreNewsTxt;
    public RecyclerView newsrecyclerView;
    public Button loadNewsBtn;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
       root = inflater.inflate(R.layout.fragment_home, container, false);
       initViews();
       sharedPreference=new AppPreferences(getActivity());
       final AdView adView=(AdView)    root.findViewById(R.id.adView);

       PopupHelper poopHdr=new PopupHelper();
       PopupHelper.showGoogleBannerAd(getActivity(), adView);

        handler = new Handler();
        // A non-empty main list from PopupHelper replaces maintopicsList, and the Firebase fetch
        // below is then skipped.
        if(poopHdr.getmainlist()!=null && poopHdr.getmainlist().size()>0){
            maintopicsList=poopHdr.getmainlist();
        }

        if(maintopicsList.isEmpty()){
            getMainTopics();
        }else{
            setMainTopicItems();
        }

        if(storetopicsList.isEmpty()){
            getStoresTopics();
        }else{
            setStoreItems();
        }
        if(instituitionstopicsList.isEmpty()){
            getInstitutionsTopics();
        }else{
            setInstiTutionsTopics();
        }

        // The spinner starts at once. setEmergencyList stops it, either right away when contacts
        // are stored or later when the fetch returns a different list.
        emergencyloading.setVisibility(View.VISIBLE);
        emergencyloading.start();
        emergencyrecyclerView.setVisibility(View.GONE);
        if(sharedPreference.getEmergencyList()!=null && !sharedPreference.getEmergencyList().isEmpty()){
            setEmergencyList(sharedPreference.getEmergencyList());
        }
        // Runs even when stored contacts were just drawn, so a changed list on the server replaces
        // them.
        getEmergencyContacts();
        setImagesViewpager();
        // News load one second after creation on a separate Handler, so removing the pager
        // runnable in onPause never cancels it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getGoogleNewsHeadLines();
            }
        }, 1000);

        maintopicsrecyclerView.setNestedScrollingEnabled(true);
        storetopicsrecyclerView.setNestedScrollingEnabled(true);
        emergencyrecyclerView.setNestedScrollingEnabled(false);
        instituionsrecyclerView.setNestedScrollingEnabled(true);

        // The main list is sent as Gson JSON under "mylist" with type "main". It is the list as it
        // stands at click time, so a click before the fetch finishes sends a partial or empty
        // list.
        viewmoreTopicsTxt.setOnClickListener(v->{
            Intent intent=new Intent(getActivity(), FullTopicsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Gson gsonHelper=new Gson();
            String jsonResult=gsonHelper.toJson(maintopicsList);
            intent.putExtra("type","main");
            intent.putExtra("mylist",jsonResult);
            startActivity(intent);
        });

        viewmoreStorsTxt.setOnClickListener(v->{
            Intent intent=new Intent(getActivity(), FullTopicsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Gson gsonHelper=new Gson();
            String jsonResult=gsonHelper.toJson(storetopicsList);
            intent.putExtra("type","store");
            intent.putExtra("mylist",jsonResult);
            startActivity(intent);
        });

        loadNewsBtn.setOnClickListener(v->getGoogleNewsHeadLines());

        // The "news" type passes no list, unlike the two other view-more links.
        viewmoreNewsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), FullTopicsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("type","news");
                startActivity(intent);
            }
        });



       return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // imgs_adapter is set only after the images arrive. Before that nothing has been posted,
        // so there is nothing to remove.
        if(imgs_adapter!=null){
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-advance starts here when the images are already loaded, else when they arrive.
        if(imgs_adapter!=null){
            handler.postDelayed(runnable, delay);
        }
    }

    private void initViews(){
        maintopicsrecyclerView=root.findViewById(R.id.maintopicsrecyclerView);
        storetopicsrecyclerView=root.findViewById(R.id.storetopicsrecyclerView);
        topicsrotateloading=root.findViewById(R.id.topicsrotateloading);
        storesrotateloading=root.findViewById(R.id.storesrotateloading);
        emergencyrecyclerView=root.findViewById(R.id.emergencyrecyclerView);
        emergencyloading=root.findViewById(R.id.emergencyloading);
        institutionrotateloading=root.findViewById(R.id.institutionrotateloading);
        instituionsrecyclerView=root.findViewById(R.id.instituionsrecyclerView);
        viewmoreTopicsTxt=root.findViewById(R.id.viewmoreTopicsTxt);
        viewmoreStorsTxt=root.findViewById(R.id.viewmoreStorsTxt);
        viewmoreNewsTxt=root.findViewById(R.id.viewmoreNewsTxt);
        newsrecyclerView=root.findViewById(R.id.newsrecyclerView);
        loadNewsBtn=root.findViewById(R.id.loadNewsBtn);
        newsrotateloading=root.findViewById(R.id.newsrotateloading);
    }

    private void getMainTopics(){
        topicsrotateloading.setVisibility(View.VISIBLE);
        topicsrotateloading.start();
        maintopicsrecyclerView.setVisibility(View.GONE);
        // Each child must have name, icon and id values. A child missing one makes getValue()
        // return null, and toString then throws.
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("DomesticJobs");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError arg0) {
                Log.e("dataSnapshot","onCancelled"+arg0);
                topicsrotateloading.stop();
                topicsrotateloading.setVisibility(View.GONE);
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Callbacks can arrive after the fragment has detached, when getActivity() is null
                // and the views should no longer be touched.
                if (getActivity() == null) return; // the fragment has left meanwhile
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    MainTopic item=new MainTopic();
                    item.setName(ds.child("name").getValue().toString());
                    item.setIcon(ds.child("icon").getValue().toString());
                    item.setId(ds.child("id").getValue().toString());
                    maintopicsList.add(item);
                }

                // Sorted by name, ignoring case, before the grid is built. For example "bank",
                // "ATM", "Clinic" becomes ATM, bank, Clinic.
                Collections.sort(maintopicsList, (o1, o2) -> {
                    return o1.getName().compareToIgnoreCase(o2.getName());

                });

                topicsrotateloading.stop();
                setMainTopicItems();
            }
        });
    }
    /**
     * Draws maintopicsList in a three-column grid, hides its spinner and saves the topic ids as
     * the categories list. It serves both the fetch callback and the path where the list was
     * already present.
     */
    private void setMainTopicItems(){
        GridLayoutManager horizontalLayoutManager = new GridLayoutManager(getActivity(), 3);
        maintopicsrecyclerView.setLayoutManager(horizontalLayoutManager);
        mainTopicsAdapter=new TopicAdapter(maintopicsList, getActivity(),R.layout.main_topic_item,"maintopic");
        maintopicsrecyclerView.setAdapter(mainTopicsAdapter);
        topicsrotateloading .setVisibility(View.GONE);
        maintopicsrecyclerView.setVisibility(View.VISIBLE);
        if(sharedPreference!=null){
            List<String> liist=new ArrayList<>();
            for (int i=0; i<maintopicsList.size(); i++){
                liist.add(maintopicsList.get(i).getId());
            }
            sharedPreference.saveCategoriesList(liist);
        }
    }


    private void getStoresTopics(){
        storesrotateloading.setVisibility(View.VISIBLE);
        storesrotateloading.start();
        storetopicsrecyclerView.setVisibility(View.GONE);
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("Stores");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError arg0) {
                Log.e("dataSnapshot","onCancelled"+arg0);
                storesrotateloading.stop();
                storesrotateloading.setVisibility(View.GONE);
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (getActivity() == null) return; // the fragment has left meanwhile
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    MainTopic item=new MainTopic();
                    item.setName(ds.child("name").getValue().toString());
                    item.setIcon(ds.child("icon").getValue().toString());
                    item.setId(ds.child("id").getValue().toString());
                    storetopicsList.add(item);
                }

                // The store ids are saved before sorting, so they keep database order. The main
                // and institution loads also call saveCategoriesList, each with its own ids.
                if(sharedPreference!=null){
                    Log.e("quote","storetopicsList 1 "+storetopicsList.size());
                    List<String> liist=new ArrayList<>();
                    for (int i=0; i<storetopicsList.size(); i++){
                        liist.add(storetopicsList.get(i).getId());
                    }
                    sharedPreference.saveCategoriesList(liist);
                }

                Collections.sort(storetopicsList, (o1, o2) -> {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                });

                storesrotateloading.stop();
                setStoreItems();
            }
        });
    }

    /**
     * Three-column grid with the store item layout and the "storetopic" tag. Assigning
     * mainTopicsAdapter here means that field refers to whichever grid was set last.
     */
    private void setStoreItems(){
        GridLayoutManager horizontalLayoutManager2 = new GridLayoutManager(getActivity(), 3);
        storetopicsrecyclerView.setLayoutManager(horizontalLayoutManager2);
        mainTopicsAdapter=new TopicAdapter(storetopicsList, getActivity(),R.layout.store_topic_list_item,"storetopic");
        storetopicsrecyclerView.setAdapter(mainTopicsAdapter);
        storesrotateloading .setVisibility(View.GONE);
        storetopicsrecyclerView.setVisibility(View.VISIBLE);
    }

    private void getInstitutionsTopics(){
        institutionrotateloading.setVisibility(View.VISIBLE);
        institutionrotateloading.start();
        instituionsrecyclerView.setVisibility(View.GONE);
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("InstitutionsTopics");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError arg0) {
                Log.e("dataSnapshot","onCancelled"+arg0);
                institutionrotateloading.stop();
                institutionrotateloading.setVisibility(View.GONE);
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (getActivity() == null) return; // the fragment has left meanwhile
                // The whole snapshot value is logged before the children are read. Each child
                // needs name, icon and id, as in the main topic load.
                Log.e("aaa","bbb"+dataSnapshot.getValue());
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    MainTopic item=new MainTopic();
                    item.setName(ds.child("name").getValue().toString());
                    item.setIcon(ds.child("icon").getValue().toString());
                    item.setId(ds.child("id").getValue().toString());
                    instituitionstopicsList.add(item);
                }

                if(sharedPreference!=null){
                    List<String> liist=new ArrayList<>();
                    for (int i=0; i<instituitionstopicsList.size(); i++){
                        liist.add(instituitionstopicsList.get(i).getId());
                        Log.e("quote","size 2 "+liist.get(i));
                    }
                    sharedPreference.saveCategoriesList(liist);
                }

                    Collections.sort(instituitionstopicsList, (o1, o2) -> {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                });

                institutionrotateloading.stop();
                setInstiTutionsTopics();
            }
        });
    }

    /**
     * Same grid and item layout as stores, told apart only by the "institutiontopic" tag passed to
     * TopicAdapter.
     */
    private void setInstiTutionsTopics(){
        Log.e("SETITEMS","setInstiTutionsTopics"+instituitionstopicsList.size());
        GridLayoutManager horizontalLayoutManager2 = new GridLayoutManager(getActivity(), 3);
        instituionsrecyclerView.setLayoutManager(horizontalLayoutManager2);
        mainTopicsAdapter=new TopicAdapter(instituitionstopicsList, getActivity(),R.layout.store_topic_list_item,"institutiontopic");
        instituionsrecyclerView.setAdapter(mainTopicsAdapter);
        institutionrotateloading .setVisibility(View.GONE);
        instituionsrecyclerView.setVisibility(View.VISIBLE);
    }


    private void getEmergencyContacts(){
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("EmergencyContacts");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError arg0) {
                Log.e("dataSnapshot","onCancelled"+arg0);
                emergencyloading.stop();
                emergencyloading.setVisibility(View.GONE);
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (getActivity() == null) return; // the fragment has left meanwhile
                // A new list on each callback keeps a repeat fetch from adding to contacts already
                // held.
                emergencyNumList=new ArrayList<>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    EmergencyContact emcontact=new EmergencyContact();
                    emcontact.setEmer_name(ds.child("name").getValue().toString());
                    emcontact.setEmer_num(ds.child("num").getValue().toString());
                    emergencyNumList.add(emcontact);
                }
                // Only refresh the list when the fetched contacts differ from the stored ones
                Gson gsonHelper=new Gson();
                // Both lists are compared as Gson JSON, so order counts and equalsIgnoreCase
                // ignores letter case. A change only in case does not redraw, and a null stored
                // list serialises as "null", which never matches a fetched list.
                String jsonResult=gsonHelper.toJson(emergencyNumList);
                String jsonResult2=gsonHelper.toJson(sharedPreference.getEmergencyList());
                if(!jsonResult.equalsIgnoreCase(jsonResult2)){
                    sharedPreference.saveEmergencyList(emergencyNumList);
                    setEmergencyList(emergencyNumList);
                }
            }
        });
    }

    /**
     * Stops and hides the spinner, then shows the contacts in a single-column grid. It is called
     * with either the stored list or the fetched one.
     */
    private void setEmergencyList(List<EmergencyContact> newemergencyNumList){
        emergencyloading.stop();
        emergencyloading.setVisibility(View.GONE);
        emergencyrecyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager horizontalLayoutManager2 = new GridLayoutManager(getActivity(), 1);
        emergencyrecyclerView.setLayoutManager(horizontalLayoutManager2);
        emergencyContactAdapter=new EmergencyNumbersAdapter(newemergencyNumList, getActivity());
        emergencyrecyclerView.setAdapter(emergencyContactAdapter);
    }

    /**
     * Compares as sets, so order and duplicates are ignored. For example [a, a, b] against [b, a]
     * gives true. Elements need consistent equals and hashCode.
     */
    public static <T> boolean listEqualsIgnoreOrder(List<T> list1, List<T> list2) {
        return new HashSet<>(list1).equals(new HashSet<>(list2));
    }

    private void setImagesViewpager(){
        imgspager = (ViewPager) root.findViewById(R.id.pager);
        tabLayout = (TabLayout) root.findViewById(R.id.tabDots);

        // New lists on each call, so images and links from an earlier load are not kept. The two
        // lists stay index-aligned, one entry each per child.
        viewpagerImgList=new ArrayList<>();
        viewpagerImgLinkList=new ArrayList<>();


        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("ViewPagerImgs");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError arg0) {
                Log.e("dataSnapshot","onCancelled"+arg0);
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (getActivity() == null) return; // the fragment has left meanwhile
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each child must have img and link, or toString on a null value throws.
                    viewpagerImgList.add(ds.child("img").getValue().toString());
                    viewpagerImgLinkList.add(ds.child("link").getValue().toString());
                }

                // Every image is added before the adapter is built, so the pager and the tab dots
                // match the full list.
                imgs_adapter = new ImagePagerAdapter(getActivity(),viewpagerImgList,viewpagerImgLinkList);
                imgspager.setAdapter(imgs_adapter);
                tabLayout.setupWithViewPager(imgspager, false);
                // Removing first leaves at most one pending runnable. When the fragment is not
                // resumed, onResume posts it instead.
                handler.removeCallbacks(runnable);
                if(isResumed()){
                    handler.postDelayed(runnable, delay);
                }
            }
        });
    }

   // Advances the image pager every delay milliseconds, wrapping back to the first page
   public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example with 3 images: page goes 0, 1, 2, 0. With 0 or 1 image, getCount() - 1 is at
            // most 0, so page stays 0.
            if (imgs_adapter != null) {
                // Wraps after the last page, otherwise steps forward by one.
                if (page >= imgs_adapter.getCount() - 1) {
                    page = 0;
                } else {
                    page++;
                }
                imgspager.setCurrentItem(page, true);
                // Re-posts itself, so one postDelayed call keeps it running until onPause removes
                // it.
                handler.postDelayed(this, delay);
            }
        }
    };

    /**
     * Shows the news spinner and hides the load button until the call ends, so a second tap cannot
     * start another request meanwhile.
     */
    private void getGoogleNewsHeadLines() {
        newsrotateloading.setVisibility(View.VISIBLE);
        newsrotateloading.start();
        loadNewsBtn.setVisibility(View.GONE);
        // The request always uses the same fixed language, region, edition and query strings. The
        // call runs off the main thread, and Retrofit delivers its callbacks on the main thread on
        // Android.
        Call<ResponseBody> call= ApiProvider.getApiServiceGoogleNews().getGoogleNews("ml", "IN", "IN:ml", "kerala");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return; // the fragment has left meanwhile
                // Only a successful response with a body updates the news views; any other stops
                // the spinner and offers the load button again.
                if (response.isSuccessful()) {
                    if (response.body()!=null) {
                        List<FeedItem> feeds = new ArrayList<>();
                        RssParser parser=new RssParser();
                        // The RSS parser reads the body's byte stream straight into FeedItems,
                        // which NewsAdapter then shows in a single-column list.
                        feeds=parser.parse(response.body().byteStream());
                        GridLayoutManager horizontalLayoutManager2 = new GridLayoutManager(getActivity(), 1);
                        newsrecyclerView.setLayoutManager(horizontalLayoutManager2);
                        newsHeadLinesAdapter=new NewsAdapter(feeds, getActivity());
                        newsrecyclerView.setAdapter(newsHeadLinesAdapter);
                        viewmoreNewsTxt.setVisibility(View.VISIBLE);
                        newsrecyclerView.setVisibility(View.VISIBLE);
                        loadNewsBtn.setVisibility(View.GONE);
                        newsrotateloading.stop();
                        newsrotateloading.setVisibility(View.GONE);
                    }else{
                        // A successful response with no body shows this toast, and the check below
                        // then restores the load button.
                        Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();

                    }
                }
                // Covers both an unsuccessful response and a missing body. The spinner stops and
                // the button comes back so the user can retry.
                if (!response.isSuccessful() || response.body() == null) {
                    newsrotateloading.stop();
                    newsrotateloading.setVisibility(View.GONE);
                    loadNewsBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Logged before the detach check, so failures are recorded even when the fragment
                // has already left.
                Log.e("NEWS","onFailure"+t.getMessage());
                if (getActivity() == null) return; // the fragment has left meanwhile
                newsrotateloading.stop();
                newsrotateloading.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"Can't load",Toast.LENGTH_SHORT).show();
                loadNewsBtn.setVisibility(View.VISIBLE);

            }
        });
    }

}
