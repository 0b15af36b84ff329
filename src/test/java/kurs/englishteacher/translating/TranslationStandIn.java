package kurs.englishteacher.translating;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.welretro.smartbook.shared.RemoteConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** Test host of the translation jobs: the app's signing certificate and the local translation stand-in. */
public final class TranslationStandIn {

    /** Gives the app a signing certificate, as an Android host would (translating/Headers.kt sends its serial). */
    public static void sign() throws IOException {
        byte[] cert;
        try (InputStream in = TranslationStandIn.class.getResourceAsStream("signing-cert.der")) {
            cert = in.readAllBytes();
        }
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(cert)});
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signingInfo = signingInfo;
    }

    /** Starts stubs/server/TranslationServer where the app's backend_url setting points, unless one answers there. */
    public static void start() throws IOException {
        URI url = URI.create(RemoteConfig.INSTANCE.backendUrl());
        try (Socket ignored = new Socket(url.getHost(), url.getPort())) {
            return;
        } catch (IOException notRunning) {
            // start it below
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/TranslationServer.java", String.valueOf(url.getPort())).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // its first line tells that it listens
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }
}
