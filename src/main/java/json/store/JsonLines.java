/*
 * Iterates newline-separated JSON documents, parsing one line into a fixed class on each next
 * call. EmptyJsonLines stands in when no reader could be set up. Callers check hasNext before next
 * and call close to release the reader.
 */
package json.store;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;

public interface JsonLines<T> extends Iterator<T> {

    public void close();

    /**
     * Has no elements; next returns null rather than throwing.
     */
    static class EmptyJsonLines<T> implements JsonLines<T> {
        @Override
        public void close() {

        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public T next() {
            return null;
        }

        @Override
        public void remove() {

        }
    }

    static class ReaderJsonLines<T> implements JsonLines<T> {

        private final BufferedReader reader;
        private final Class<T> type;

        ReaderJsonLines(BufferedReader reader, Class<T> type) {
            this.reader = reader;
            this.type = type;
        }

        @Override
        public void close() {
            try {
                this.reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Peeks without consuming content: CR and LF characters are skipped, each followed by a
         * new mark, and reset returns to just before the first other character. For "\n\n{...}"
         * the two newlines stay consumed and "{" is left unread. End of input reads -1, which
         * gives false.
         */
        @Override
        public boolean hasNext() {
            try {
                reader.mark(1);
                int c = reader.read();
                while (c == '\n' || c == '\r') {
                    reader.mark(1);
                    c = reader.read();
                }
                boolean hasNext = c > 0;
                reader.reset();
                return hasNext;
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                return false;
            }

        }

        /**
         * Returns null at end of input or when the line fails to parse.
         */
        @Override
        public T next() {
            try {
                final String json = this.reader.readLine();
                return json != null
                        ? JsonHelper.fromJson(json, type)
                        : null;
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void remove() {

        }
    }
}
