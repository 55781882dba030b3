package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/* Gère le format des url de requêtes HTTP. */

public class UrlMessageFormat {

    //STATIC INIT---------------------------------------------

    // Déchiffrement des chaînes constantes de la classe.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '\t';
        int position = -1;
        int key = 47;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0005';
            position = -1;
            key = 25;
            lastPart = true;
        }
        strings = decoded;
    }

    //API----------------------------------------------------------------------------------------------------------

    /**
     * Formate l'url source avec la valeur numérique donnée.
     * @param baseUrl url source
     * @param pos valeur numérique
     * @return baseUrl formattée
     */
    public static String formatPosition(String baseUrl, int pos) {
        String urlFormat = strings[3] + pos + "";
        return String.format(urlFormat, baseUrl);
    }

    /**
     * Formate l'url source avec la valeur numérique donnée.
     * @param baseUrl url source
     * @param start valeur numérique
     * @return baseUrl formattée
     */
    public static String formatIndex(String baseUrl, int start) {
        String urlFormat = strings[2] + start + "";
        return String.format(urlFormat, baseUrl);
    }

    /**
     * Construit l'url avec les valeurs données, encodées pour l'url.
     * @param baseUrl url source
     * @param firstValue première valeur, ajoutée si elle n'est pas vide
     * @param secondValue seconde valeur, ajoutée si elle n'est pas vide
     * @return l'url formattée, ou une chaîne vide si baseUrl est vide ou si l'encodage échoue
     */
    public static String formatEncoded(String baseUrl, String firstValue, String secondValue) {
        try {
            if (baseUrl == null || baseUrl.isEmpty()) {
                return "";
            }
            //Ajouter les paramètres dans la chaîne
            String urlFormat = strings[0];

            if (firstValue != null && !firstValue.isEmpty()) {
                urlFormat += strings[4];
            }

            if (secondValue != null && !secondValue.isEmpty()) {
                urlFormat += strings[1];
            }
            //Remplir les paramètres nommés par la fonction String.format()
            return String.format(urlFormat, 
                    baseUrl,
                    urlEncode(firstValue),
                    urlEncode(secondValue))
            ;
        } catch (UnsupportedEncodingException e) {
            Log.logger.error(Log.describe(e));
        }
        return "";
    }

    /**
     * Encode une chaîne pour l'url.
     * @param value texte à transformer
     * @return le texte transformé
     * @throws UnsupportedEncodingException
     */
    private static String urlEncode(String value) throws UnsupportedEncodingException {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return URLEncoder.encode(value, strings[5]).replace("", strings[6]);
    }

    private static final String[] strings;

}
