/* Stand-in for mobile-ffmpeg, which no registry here serves: a working replacement that runs Debian's ffmpeg. */
package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    /** A single-quoted part, or a run of non-blanks. */
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|(\\S+)");

    /**
     * Runs ffmpeg with the command's arguments, waits, and returns its exit code (255 when it
     * could not run).
     */
    public static int execute(String command) {
        List<String> arguments = new ArrayList<>();
        // Starts a separate ffmpeg program found on the path, whereas mobile-ffmpeg runs its own
        // bundled ffmpeg inside the app process.
        arguments.add("ffmpeg");
        Matcher matcher = ARGUMENT.matcher(command);
        while (matcher.find()) {
            arguments.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        try {
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor();
        } catch (Exception e) {
            return 255;
        }
    }
}
