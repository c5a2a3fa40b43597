/*
 * Stand-in for the static picture host (see BackendServer): /images/<w>x<h>.png is a PNG of that
 * size, drawn when asked.
 */
package stub.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class LibRoutes {
    private LibRoutes() {
    }

    static void register(BackendServer s) {
        s.on("static-assets.example/*", req -> {
            String[] size = req.path.replaceAll(".*/(\\d+x\\d+)\\.png$", "$1").split("x");
            if (size.length != 2) {
                return new BackendServer.Raw(404, "text/plain", new byte[0]);
            }
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, 0x32B9AA);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new BackendServer.Raw(200, "image/png", out.toByteArray());
        });
    }
}
