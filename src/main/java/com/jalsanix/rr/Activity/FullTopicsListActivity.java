/*
 * Shows one scrollable list chosen by the "type" intent extra. Topic or store items come from the
 * JSON in the "mylist" extra, and news headlines are fetched over the network and parsed from RSS.
 * A single RecyclerView hosts either a TopicAdapter or a NewsAdapter. listType is set once in
 * onCreate and tells filter which backing list to search as the user types: article for news,
 * maintopicsList otherwise. Each creation also loads a banner ad and requests an in-app review
 * flow asynchronously, launching it only if that request succeeds.
 */
package com.jalsanix.rr.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NewsAdapter;
import app.prefs.PopupHelper;
import app.contact.model.MainTopic;
import app.network.ApiProvider;
import app.feed.FeedItem;
import app.feed.RssParser;
import app.ui.category.TopicAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;

import okhttp3.ResponseBody;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that displays the chosen list and narrows it by the text typed into searchEdtTxt.
 */
public class FullTopicsListActivity extends AppCompatActivity {

    public RecyclerView maintopicsrecyclerView;
    /**
     * Replaced in onCreate by the Gson result, which is null when the "mylist" extra is absent;
     * filter checks for null before looping.
     */
    public List<MainTopic> maintopicsList = new ArrayList<>();
    public TopicAdapter mainTopicsAdapter;
    public EditText searchEdtTxt;
    public RotateLoading newsrotateloading;
    public NewsAdapter newsHeadLinesAdapter;
    /**
     * Full set of parsed headlines, kept apart from the list handed to the adapter so that every
     * filter pass starts from all items rather than from the previous narrowed result.
     */
    public List<FeedItem> article = new ArrayList<>();
    public ReviewInfo reviewInfo;
    public ReviewManager reviewManager;


    /**
     * Stays empty when no "type" extra arrives, so no list is populated and filter takes the topic
     * branch.
     */
    public String listType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_topics_list);

        getSupportActionBar().setTitle("Categories");

        maintopicsrecyclerView = (RecyclerView) findViewById(R.id.maintopicsrecyclerView);
        searchEdtTxt = (EditText) findViewById(R.id.searchEdtTxt);
        newsrotateloading = (RotateLoading) findViewById(R.id.newsrotateloading);


        article = new ArrayList<>();

        AdView bannerAdView = findViewById(R.id.adViewFullist);

        PopupHelper helper = new PopupHelper();
        helper.showGoogleBannerAd(FullTopicsListActivity.this, bannerAdView);

        Intent intent = getIntent();
        Gson gson = new Gson();
        Type type = new TypeToken<List<MainTopic>>() {
        }.getType();

        // The TypeToken carries the generic List<MainTopic> type, which a plain class literal
        // cannot express because of erasure, so Gson builds MainTopic objects rather than maps.
        maintopicsList = gson.fromJson(intent.getStringExtra("mylist"), type);
        // A missing or unrecognised type leaves the RecyclerView without any adapter.
        if (intent.getStringExtra("type") != null) {
            listType = intent.getStringExtra("type");
            if (listType.equalsIgnoreCase("main")) {
                setMainTopicItems();
            } else if (listType.equalsIgnoreCase("store")) {
                setStoreItems();
            } else if (listType.equalsIgnoreCase("news")) {
                getGoogleNewsHeadLines();
            }
        }

        searchEdtTxt.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Lowercased here so the match in filter is case-insensitive. An empty box matches
                // every item because contains("") is true, so clearing the text restores the full
                // list.
                filter(s.toString().toLowerCase());
            }
        });

        // Create ReviewManager instance
        // Falls back to the activity itself when no application context is available.
        Context context = getApplicationContext();
        if (context == null) {
            context = this;
        }
        reviewManager = ReviewManagerFactory.create(context);

        // Ask the review service for a ReviewInfo; the result arrives asynchronously
        // and the review flow is launched with it.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            // On failure the callback returns early, so no review prompt is shown and no flow
            // listeners are attached.
            if (task.isSuccessful()) {

                reviewInfo = task.getResult();
            } else {
                Log.e("reviewInfo", "else");
                return;
            }

            // launchReviewFlow needs both this activity and the ReviewInfo obtained by the request
            // above, so it can only run inside this callback.
            Task<Void> reviewManagertask = reviewManager.launchReviewFlow(FullTopicsListActivity.this, reviewInfo);
            reviewManagertask.addOnCompleteListener(task1 -> {
            });


            OnFailureListener failureListener =
                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Log.e("FLOW", "onFailure");
                        }
                    };

            // The failure and success listeners only log. Both run on the main thread via
            // TaskExecutors.MAIN_THREAD.
            reviewManagertask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);

            OnSuccessListener<Void> successListener =
                    new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.e("FLOW", "onSuccess");
                        }
                    };

            reviewManagertask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        });


    }


    /**
     * Shows the spinner and queues an asynchronous Retrofit call with fixed query arguments.
     * Retrofit on Android delivers onResponse and onFailure on the main thread, which is why the
     * callbacks can touch views directly.
     */
    private void getGoogleNewsHeadLines() {
        newsrotateloading.setVisibility(View.VISIBLE);
        newsrotateloading.start();
        Call<ResponseBody> call = ApiProvider.getApiServiceGoogleNews().getGoogleNews("ml", "IN", "IN:ml", "kerala");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("onResponse", "onResponse >> " + response.toString());
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        RssParser rssParser = new RssParser();
                        // The whole response stream is parsed into FeedItems. article receives a
                        // copy so later filtering never edits the list the adapter was built with.
                        List<FeedItem> rssItems = rssParser.parse(response.body().byteStream());
                        article = new ArrayList<>(rssItems);

                        // A GridLayoutManager with one column behaves as a single-column list. It
                        // fits the LinearLayoutManager variable because it extends that class.
                        LinearLayoutManager layoutManager = new GridLayoutManager(FullTopicsListActivity.this, 1);
                        maintopicsrecyclerView.setLayoutManager(layoutManager);

                        newsHeadLinesAdapter = new NewsAdapter(rssItems, FullTopicsListActivity.this);


                        maintopicsrecyclerView.setAdapter(newsHeadLinesAdapter);

                        newsrotateloading.stop();
                        newsrotateloading.setVisibility(View.GONE);


                    } else {
                        // A null body of a successful response shows the toast here, and an
                        // unsuccessful response below; both stop the loading spinner.
                        Toast.makeText(FullTopicsListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                // Handles the cleanup for both failing cases. Since the null-body toast was
                // already shown above, only an unsuccessful response adds a toast here, so the
                // user never sees two.
                if (!response.isSuccessful() || response.body() == null) {
                    newsrotateloading.stop();
                    newsrotateloading.setVisibility(View.GONE);
                    if (!response.isSuccessful())
                        Toast.makeText(FullTopicsListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when the request cannot complete, for example when there is no
                // connection.
                Log.e("NEWS", "onFailure" + t.getMessage());
                newsrotateloading.stop();
                newsrotateloading.setVisibility(View.GONE);
                Toast.makeText(FullTopicsListActivity.this, "Can't load", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a three-column grid of topics using the main item layout and the "maintopic" tag.
     * That tag is one of the "from" values LaboursListActivity branches on.
     */
    private void setMainTopicItems() {

        Log.e("SETITEMS", "from list");
        LinearLayoutManager layoutManager = new GridLayoutManager(FullTopicsListActivity.this, 3);
        maintopicsrecyclerView.setLayoutManager(layoutManager);



        mainTopicsAdapter = new TopicAdapter(maintopicsList, FullTopicsListActivity.this, R.layout.main_topic_item, "maintopic");
        maintopicsrecyclerView.setAdapter(mainTopicsAdapter);
        maintopicsrecyclerView.setVisibility(View.VISIBLE);


    }

    /**
     * Same grid as setMainTopicItems, but with the store item layout and the "storetopic" tag.
     */
    private void setStoreItems() {
        LinearLayoutManager layoutManager = new GridLayoutManager(FullTopicsListActivity.this, 3);
        maintopicsrecyclerView.setLayoutManager(layoutManager);


        mainTopicsAdapter = new TopicAdapter(maintopicsList, FullTopicsListActivity.this, R.layout.store_topic_list_item, "storetopic");
        maintopicsrecyclerView.setAdapter(mainTopicsAdapter);
        maintopicsrecyclerView.setVisibility(View.VISIBLE);


    }

    /**
     * Expects already-lowercased text. Items with a null title or name are skipped rather than
     * matched. For example, "spo" keeps a topic named "Sports", because "sports".contains("spo")
     * is true.
     */
    public void filter(String text) {

        if (listType.equalsIgnoreCase("news")) {
            List<FeedItem> temp = new ArrayList();
            if (article != null) {
                for (FeedItem d : article) {
                    if (d.getTitle() != null) {
                        if (d.getTitle().toLowerCase().contains(text)) {
                            temp.add(d);
                        }
                    }
                }
            }
            //update recyclerview
            if (newsHeadLinesAdapter != null) // none until the headlines have arrived
                newsHeadLinesAdapter.updateList(temp);
        } else {
            // Searches the list decoded in onCreate, so the full topic set is always the source
            // and only the adapter's list shrinks.
            List<MainTopic> temp = new ArrayList();
            if (maintopicsList != null) {
                for (MainTopic d : maintopicsList) {
                    if (d.getName() != null) {
                        if (d.getName().toLowerCase().contains(text)) {
                            temp.add(d);
                        }
                    }
                }
            }
            //update recyclerview
            mainTopicsAdapter.updateList(temp);
        }
    }
}
