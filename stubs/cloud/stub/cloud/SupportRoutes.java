package stub.cloud;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;

import stub.StubHttpServer;
import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the vendor's support services: the user guide (a one-page PDF) the RoadEyes help
 * screen fetches through Android's DownloadManager (setting userGuideUrl), and the pool of free
 * camera UUIDs (tool/uuid/free) the UUID tool takes from, one per request (table "uuid").
 */
public class SupportRoutes {
    static final String USER_GUIDE = "/assets/userguide.pdf";

    private final CloudServer server;

    public SupportRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", USER_GUIDE, req -> new Reply(200, userGuide(), "application/pdf"));
        server.route("GET", "/api/v1/tool/uuid/free", this::freeUuid);
    }

    /** Hands out the next UUID of the pool and records who took it. */
    Object freeUuid(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, AccountRoutes.SESSION_INVALID, "not logged in");
        }
        synchronized (server) {
            ObjectNode row = server.insert("uuid", StubHttpServer.JSON.createObjectNode().put("userId", uid));
            String uuid = String.format("standin-uuid-%06d", row.get("id").asLong());
            row.put("uuid", uuid);
            return StubHttpServer.JSON.createObjectNode().put("uuid", uuid);
        }
    }

    /** A minimal PDF with one page saying "User guide". */
    static byte[] userGuide() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        String text = "BT /F1 18 Tf 40 100 Td (User guide) Tj ET";
        objects[3] = "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream";
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
