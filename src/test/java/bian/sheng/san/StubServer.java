/*
 * start launches the backend source file with the java launcher as a child process, discarding its
 * output, and returns once the port accepts a connection; close stops it. answers makes a scratch
 * copy that a test can edit and pass to start.
 */
package bian.sheng.san;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Runs the stand-in backend (stubs/server/Backend.java) on 127.0.0.1:18089, the base URL the tests
 * give the app.
 */
public final class StubServer implements Closeable {
    private final Process process;

    private StubServer(Process process) {
        this.process = process;
    }

    public static StubServer start(Path folder) throws Exception {
        Process process = new ProcessBuilder("java", "stubs/server/Backend.java", folder.toString(), "18089")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // 200 tries 100 ms apart give the backend about 20 s to open the port.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 18089)) {
                return new StubServer(process);
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // A backend that never listened is still killed, so it does not outlive the run.
        process.destroy();
        throw new IllegalStateException("backend did not start");
    }

    /**
     * A temporary copy of the default answers, for a test to change.
     */
    public static Path answers() throws IOException {
        Path from = Paths.get("stubs/server/answers");
        Path to = Files.createTempDirectory("answers");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    // Keeps each file's place relative to the source folder, so sub/a.json becomes
                    // sub/a.json under the temporary folder.
                    Path copy = to.resolve(from.relativize(file).toString());
                    Files.createDirectories(copy.getParent());
                    Files.copy(file, copy);
                }
            }
        }
        return to;
    }

    @Override
    public void close() {
        process.destroy();
        try {
            // Waiting for exit frees the port before a later start; an interrupt is passed on by
            // setting the flag again.
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
