package valvonix;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;

/** Starts one headless libGDX for tests; GL calls do nothing, so fonts and textures can be made. */
final class GdxTestSupport {
	private static boolean started;

	static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				(proxy, method, args) -> {
					// Shaders compile and frame buffers are complete, so batches and canvases can be made.
					if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) {
						((java.nio.IntBuffer) args[2]).put(0, 1);
						return null;
					}
					if (method.getName().equals("glCheckFramebufferStatus")) {
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					}
					Class<?> r = method.getReturnType();
					if (r == boolean.class) {
						return false;
					}
					if (r == int.class) {
						return 1;
					}
					if (r == float.class) {
						return 0f;
					}
					if (r == String.class) {
						return "";
					}
					return null;
				});
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}
}
