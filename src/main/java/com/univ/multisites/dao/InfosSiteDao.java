/*
 * Reads and writes rows of INFOS_SITE through JDBC, each method opening its own connection from
 * the inherited dataSource and closing it by try-with-resources. Writes go through
 * remplirParametres, which binds the nine columns of COLONNES in order. Reads go through fill,
 * which rebuilds an InfosSiteImpl; the complementary map passes through java.util.Properties text
 * both ways. SQL and I/O failures become DataSourceException or UpdateToDataSourceException, while
 * a missing alias gives ErreurDonneeNonTrouve.
 */
package com.univ.multisites.dao;

import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.univ.multisites.InfosSite;
import com.univ.multisites.bean.impl.InfosSiteImpl;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * DAO de la table INFOS_SITE. The complementary properties are stored in one text column, in the
 * text form of java.util.Properties.
 */
public class InfosSiteDao extends AbstractCommonDAO<InfosSite> {

	/**
	 * L'id bean du DAO dans le contexte core
	 */
	public static final String ID_BEAN = "infosSiteDao";

	/**
	 * Nine placeholders whose order is the parameter order of remplirParametres, 1 to 9; miseAJour
	 * binds the id as the tenth. The same text follows both insert ... set and update ... set.
	 */
	private static final String COLONNES = "ALIAS = ?, HTTP_HOSTNAME = ?, HTTPS_HOSTNAME = ?, PROPRIETES_COMPLEMENTAIRES = ?, "
			+ "CODE_CREATEUR = ?, DATE_CREATION = ?, CODE_DERNIER_MODIFICATEUR = ?, DATE_DERNIERE_MODIFICATION = ?, HISTORIQUE = ?";

	public InfosSiteDao() {
		tableName = "INFOS_SITE";
	}

	/**
	 * A null request selects every row, as CommonDAO.select documents.
	 */
	@SuppressWarnings("deprecation")
	public Collection<InfosSite> getListeInfosSites() throws DataSourceException {
		return select(null);
	}

	/**
	 * @throws ErreurDonneeNonTrouve si aucun site n'a cet alias
	 */
	public InfosSite getInfosSite(String alias) throws DataSourceException, ErreurDonneeNonTrouve {
		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement("select * from `INFOS_SITE` T1 WHERE T1.ALIAS = ?")) {
			stmt.setString(1, alias);
			try (ResultSet rs = stmt.executeQuery()) {
				// Only the first row is read. A missing alias leaves the try and reaches the throw
				// below, while SQL failures never get there.
				if (rs.next()) {
					return fill(rs);
				}
			}
		} catch (SQLException e) {
			throw new DataSourceException("Lecture du site '" + alias + "' impossible", e);
		}
		throw new ErreurDonneeNonTrouve("Aucun site d'alias '" + alias + "'");
	}

	public void supprimer(String alias) throws DataSourceException, ErreurDonneeNonTrouve {
		// The lookup comes first, so an unknown alias throws ErreurDonneeNonTrouve before any
		// delete is tried.
		delete(getInfosSite(alias).getIdInfosSite());
	}

	/**
	 * Inserts the site and puts the generated id on it.
	 */
	public void creer(InfosSiteImpl infosSite) throws UpdateToDataSourceException {
		// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the id the database
		// assigns.
		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement("insert into `INFOS_SITE` set " + COLONNES, Statement.RETURN_GENERATED_KEYS)) {
			remplirParametres(stmt, infosSite);
			stmt.executeUpdate();
			try (ResultSet cles = stmt.getGeneratedKeys()) {
				// The key in column 1 of the first row becomes the bean's id, so the caller's
				// object holds its row id after creer.
				cles.next();
				infosSite.setIdInfosSite(cles.getLong(1));
			}
		} catch (SQLException | IOException e) {
			throw new UpdateToDataSourceException("Création du site '" + infosSite.getAlias() + "' impossible", e);
		}
	}

	/**
	 * Updates the row of the site's id.
	 */
	public void miseAJour(InfosSiteImpl infosSite) throws UpdateToDataSourceException {
		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement("update `INFOS_SITE` set " + COLONNES + " WHERE ID_INFOS_SITE = ?")) {
			remplirParametres(stmt, infosSite);
			stmt.setLong(10, infosSite.getIdInfosSite());
			stmt.executeUpdate();
		} catch (SQLException | IOException e) {
			throw new UpdateToDataSourceException("Mise à jour du site '" + infosSite.getAlias() + "' impossible", e);
		}
	}

	private void remplirParametres(PreparedStatement stmt, InfosSiteImpl infosSite) throws SQLException, IOException {
		Properties proprietes = new Properties();
		for (Map.Entry<String, Object> propriete : infosSite.getProprietesComplementaires().entrySet()) {
			// String.valueOf turns every value into text, and fill reads values back as Strings:
			// an Integer 3 comes back as "3", and a null value as "null".
			proprietes.setProperty(propriete.getKey(), String.valueOf(propriete.getValue()));
		}
		StringWriter texte = new StringWriter();
		// store writes a leading comment line with the current date, then one escaped key=value
		// line per entry; Properties.load in fill skips the comment.
		proprietes.store(texte, null);

		stmt.setString(1, infosSite.getAlias());
		stmt.setString(2, infosSite.getHttpHostname());
		stmt.setString(3, infosSite.getHttpsHostname());
		stmt.setString(4, texte.toString());
		stmt.setString(5, infosSite.getCodeCreateur());
		stmt.setTimestamp(6, timestamp(infosSite.getDateCreation()));
		stmt.setString(7, infosSite.getCodeDernierModificateur());
		stmt.setTimestamp(8, timestamp(infosSite.getDateDerniereModification()));
		stmt.setString(9, infosSite.getHistorique());
	}

	/**
	 * Keeps null dates as SQL NULL instead of failing on getTime.
	 */
	private static Timestamp timestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	@Override
	protected InfosSite fill(ResultSet result) throws DataSourceException {
		InfosSiteImpl infosSite = new InfosSiteImpl();
		try {
			infosSite.setIdInfosSite(result.getLong("ID_INFOS_SITE"));
			infosSite.setAlias(result.getString("ALIAS"));
			infosSite.setHttpHostname(result.getString("HTTP_HOSTNAME"));
			infosSite.setHttpsHostname(result.getString("HTTPS_HOSTNAME"));
			Properties proprietes = new Properties();
			String texte = result.getString("PROPRIETES_COMPLEMENTAIRES");
			// A NULL column gives an empty map, never a null one.
			if (texte != null) {
				proprietes.load(new StringReader(texte));
			}
			Map<String, Object> proprietesComplementaires = new HashMap<>();
			// Keys loaded from text are always Strings, so the cast holds.
			proprietes.forEach((nom, valeur) -> proprietesComplementaires.put((String) nom, valeur));
			infosSite.setProprietesComplementaires(proprietesComplementaires);
			infosSite.setCodeCreateur(result.getString("CODE_CREATEUR"));
			infosSite.setDateCreation(result.getTimestamp("DATE_CREATION"));
			infosSite.setCodeDernierModificateur(result.getString("CODE_DERNIER_MODIFICATEUR"));
			infosSite.setDateDerniereModification(result.getTimestamp("DATE_DERNIERE_MODIFICATION"));
			infosSite.setHistorique(result.getString("HISTORIQUE"));
		} catch (SQLException | IOException e) {
			throw new DataSourceException("Lecture d'une ligne de INFOS_SITE impossible", e);
		}
		return infosSite;
	}

}
