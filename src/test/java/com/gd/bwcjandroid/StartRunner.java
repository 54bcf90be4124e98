package com.gd.bwcjandroid;

import com.gd.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (README): runs the app as a person would, under Robolectric. It starts the backend
 * stand-in, launches MainActivity as Android does, then does what each line of the file named by
 * the environment variable START_FILE says, printing what the app does (see {@link AppHost}):
 * <pre>
 * {"event":"doJsReady","data":{}}   a J2N message from the game
 * click gd_login                    a tap on the view with that id name (popup or dialog on top first)
 * tap 遊客                           a tap on the view showing that text (popup or dialog on top first)
 * type gd_account me@example.com    text typed into that view
 * code gd_enter_verification_code me@example.com
 *                                   the last verification code sent to that phone number or email
 *                                   address (the backend stand-in's inbox) typed into that view
 * back                              the back key
 * wait 2000                         let that many milliseconds pass
 * # ...                             a comment
 * </pre>
 * Not named *Test, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.print = true;
        host.launch(MainActivity.class, null);
        // The app gets three seconds to start before the first line is acted on.
        host.pump(3000);
        // The whole file is read as UTF-8 before anything runs, so tap lines with Chinese text
        // match what the screen shows.
        for (String line : Files.readAllLines(Paths.get(System.getenv("START_FILE")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit of three parts keeps any spaces in the typed text inside words[2].
            String[] words = line.split(" ", 3);
            try {
                if (line.startsWith("{")) {
                    host.j2n(line);
                } else if (words[0].equals("click")) {
                    host.click(words[1]);
                } else if (words[0].equals("tap")) {
                    // Everything after "tap " is the text, so text with spaces still matches.
                    host.clickText(line.substring(4).trim());
                } else if (words[0].equals("type")) {
                    host.type(words[1], words.length > 2 ? words[2] : "");
                } else if (words[0].equals("code")) {
                    host.type(words[1], String.valueOf(Backend.lastCode(words.length > 2 ? words[2] : "")));
                } else if (words[0].equals("back")) {
                    host.back();
                } else if (words[0].equals("wait")) {
                    host.pump(Long.parseLong(words[1]));
                } else {
                    System.out.println("unknown line: " + line);
                }
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            // Half a second after every line lets the app react before the next one.
            host.pump(500);
        }
    }
}
