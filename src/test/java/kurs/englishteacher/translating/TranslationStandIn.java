package kurs.englishteacher.translating;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * Test host for the translation jobs: starts the local translation stand-in (stubs/server) once per
 * test JVM, points the app's backend_url setting at it, and gives the app a signing certificate as an
 * Android host would (translating/Headers.kt sends its serial number).
 */
public final class TranslationStandIn {
    static final String BACKEND_URL = "remote_config.backend_url";

    public static void start() throws Exception {
        if (System.getProperty(BACKEND_URL) == null) {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/TranslationServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty(BACKEND_URL, line.substring(line.indexOf("http")));
        }
        Context context = RuntimeEnvironment.getApplication();
        byte[] cert;
        try (InputStream in = TranslationStandIn.class.getResourceAsStream("signing-cert.der")) {
            cert = in.readAllBytes();
        }
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(cert)});
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signingInfo = signingInfo;
    }
}
