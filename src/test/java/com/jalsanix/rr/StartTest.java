package com.jalsanix.rr;

import static org.junit.Assert.assertTrue;

import com.jalsanix.rr.Activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void boot() throws Exception {
        Host.boot();
    }

    static Map<String, Object> topic(String name, String id) {
        Map<String, Object> topic = new HashMap<>();
        topic.put("name", name);
        topic.put("icon", "https://example.com/" + id + ".png");
        topic.put("id", id);
        return topic;
    }

    @Test
    public void launcherOpensHomeFilledFromTheDatabase() {
        Host.db("ServerStatus/status/status").setValue("ok");
        Host.db("DomesticJobs").push().setValue(topic("Plumber", "plumber"));
        Host.db("Stores").push().setValue(topic("Grocery", "grocery"));
        Host.db("InstitutionsTopics").push().setValue(topic("Schools", "schools"));
        Map<String, Object> police = new HashMap<>();
        police.put("name", "Police");
        police.put("num", "100");
        Host.db("EmergencyContacts").push().setValue(police);

        HomeActivity home = Host.startToHome();

        List<String> texts = Host.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Plumber", "Grocery", "Schools", "Police", "100")));
    }
}
