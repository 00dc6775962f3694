/*
 * Checks rules of the loader: the card deck's dealing, the split of a table group into sections,
 * the component generator's output and sharing, and FlatFileConnection's output. Generators and
 * decks are built twice with the same seed and compared, to show that output depends only on the
 * seed.
 */
package org.dordetix.jent.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dordetix.jent.loader.entity.Section;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoaderRulesTest {

    @Test
    public void aDeckDealsEveryCardOnceARoundTheSameWayForTheSameSeed() {
        // Deals cards 1 to 10 with seed 42; each round of ten deals every card exactly once.
        CardDeck deck = new CardDeck(1, 10, 42);
        CardDeck same = new CardDeck(1, 10, 42);
        for (int round = 0; round < 3; round++) {
            Set<Integer> dealt = new HashSet<>();
            for (int i = 0; i < 10; i++) {
                int card = deck.nextCard();
                assertEquals(card, same.nextCard());
                dealt.add(card);
            }
            assertEquals(10, dealt.size());
            assertEquals(1, (int) Collections.min(dealt));
            assertEquals(10, (int) Collections.max(dealt));
        }
    }

    @Test
    public void splitsATableGroupIntoSectionsOfItsSteps() throws Exception {
        Load load = new LoadSupplier(new StandaloneLoadTracker());
        TreeSet<Section> sections = new TreeSet<>();
        // 2500 steps in sections of 1000 give three, the last of 500; the overload without a
        // section size makes one section of U's 7 steps.
        load.genSections(sections, "T", 2500, 1000);
        load.genSections(sections, "U", 7);

        List<String> found = new ArrayList<>();
        for (Section s : sections) {
            found.add(s.getTableNames() + " " + s.getSectionId() + " " + s.getStartStep() + "+" + s.getNumSteps()
                    + (s.isFirstSection() ? " first" : ""));
        }
        // The set orders both first sections ahead of T's later ones.
        assertEquals(Arrays.asList("T 1 1+1000 first", "U 1 1+7 first", "T 2 1001+1000", "T 3 2001+500"), found);
        assertEquals(LoadSupplier.SUPP_DOMAIN, sections.first().getDomain());
    }

    @Test
    public void everyFourAssembliesTakeFortyComponentsOfWhichOneIsShared() {
        // Seed 7, starting at component 1; the copy with the same seed must produce identical ids.
        Component.RandomGenerator components = new Component.RandomGenerator(7, 1);
        Component.RandomGenerator same = new Component.RandomGenerator(7, 1);
        int lines = 0;
        Set<String> ids = new HashSet<>();
        Set<String> shared = new HashSet<>();
        for (int assembly = 0; assembly < 8; assembly++) {
            List<Part> parts = components.createAssemblyComponents();
            List<Part> again = same.createAssemblyComponents();
            for (int i = 0; i < parts.size(); i++) {
                Part part = parts.get(i);
                assertEquals(part.getId(), again.get(i).getId());
                lines++;
                if (part.isNew()) {
                    ids.add(part.getId());
                }
                if (part.getId().contains("SHARE")) {
                    shared.add(part.getId());
                }
            }
        }
        // 8 assemblies of 10 lines give 80 lines; only 78 ids are new, so two lines reuse earlier
        // parts, and two distinct shared ids appear.
        assertEquals(80, lines);
        assertEquals(78, ids.size());
        assertEquals(2, shared.size());
    }

    @Test
    public void writesInsertedRowsAsLinesOfAFilePerTable(@TempDir Path dir) throws Exception {
        // Writes rows to one text file per table in the temporary folder, with fields separated by
        // "|".
        Connection connection = FlatFileConnection.open(dir.toString(), "|");
        PreparedStatement insert = connection.prepareStatement("insert into S_RUN_CONFIG (NAME, VALUE) values (?,?)");
        insert.setString(1, "txRate");
        insert.setInt(2, 1);
        insert.addBatch();
        insert.setString(1, "note");
        insert.setString(2, null);
        insert.addBatch();
        DatabaseHelper.executeBatch(connection, 2, insert);

        Path file = dir.resolve("S_RUN_CONFIG.txt");
        // A null value is written as an empty field.
        assertEquals(Arrays.asList("txRate|1", "note|"), Files.readAllLines(file));

        // Deleting all rows of a table leaves its file empty.
        connection.createStatement().executeUpdate("delete from S_RUN_CONFIG");
        assertEquals(0, Files.size(file));
    }
}
