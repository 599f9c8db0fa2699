import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.univ.multisites.InfosSite;
import com.univ.multisites.bean.impl.InfosSiteImpl;
import com.univ.multisites.service.ServiceInfosSite;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the core context, creates two sites through the serviceInfosSite bean and prints the list
 * read back from the database.
 */
public class Exemple {

    public static void main(String[] args) throws Exception {
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("core-context.xml")) {
            ServiceInfosSite service = context.getBean("serviceInfosSite", ServiceInfosSite.class);
            for (String alias : new String[] {"exemple1", "exemple2"}) {
                try {
                    service.supprimer(alias);
                } catch (ErreurDonneeNonTrouve e) {
                    // first run: nothing to remove
                }
                InfosSiteImpl site = new InfosSiteImpl();
                site.setAlias(alias);
                site.setHttpHostname(alias + ".localhost");
                service.creer(site, "admin");
            }
            for (InfosSite site : service.getListeTousInfosSites()) {
                System.out.println(site);
            }
        }
    }
}
