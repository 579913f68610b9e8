package com.jalvivik.etw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.neoforged.fml.Launcher;

class AuditTest {
    static Set<Integer> colours(int page) throws Exception {
        BufferedImage image = ImageIO.read(new File(String.format("screenshots/etw-v2-atlas-%02d.png", page)));
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) colours.add(image.getRGB(x, y) & 0xFFFFFF);
        return colours;
    }

    @Test
    void clientAuditSavesEachPageWritesTheReportAndStopsTheClient() throws Exception {
        for (int page = 1; page <= 8; page++) Files.deleteIfExists(Path.of(String.format("screenshots/etw-v2-atlas-%02d.png", page)));
        System.setProperty("etw.clientAudit", "true");
        Launcher.main(new String[] {"client"});

        var report = JsonParser.parseString(Files.readString(Path.of("../reports/client-audit-v2.json"))).getAsJsonObject();
        assertEquals(Equipment.REGISTERED.size(), report.get("items").getAsInt());
        int pages = (Catalogue.MATERIALS.size() + 44) / 45 + 7;
        assertEquals(pages, report.get("pages").getAsInt());
        assertEquals("1.21.11", report.get("minecraft").getAsString());
        assertEquals("21.11.45", report.get("neoforge").getAsString());
        // The grid page: background, heading text and placeholder squares; a tooltip page: the ability line in aqua.
        Set<Integer> grid = colours(1);
        assertTrue(grid.containsAll(Set.of(0x181D25, 0xF1E4C7, 0x242E39, 0x5A5A5A)), grid.size() + " colours");
        assertTrue(colours(pages).contains(0x55FFFF));
        assertTrue(new File(String.format("screenshots/etw-v2-atlas-%02d.png", pages)).exists());
    }
}
