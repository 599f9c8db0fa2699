package com.jaldavex.jtf.datasource.dao.impl.mysql;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base DAO for one MySQL table. Subclasses set tableName and dataSource and turn each row into T
 * through fill. The table name is backquoted in every query, and the key column is named ID_
 * followed by the table name.
 */
public abstract class AbstractCommonDAO<T> implements CommonDAO<T> {
    public static final Logger LOG = LoggerFactory.getLogger(AbstractCommonDAO.class);


    /**
     * La requête de sélection, construite à partir des colonnes préfixées et du nom de la table
     */
    private static final String SELECT_DISTINCT = "select DISTINCT %s from `%s` T1 ";

    /**
     * Le préfixe pour les colonnes
     */
    private static final String COLUMNS_PREFIX = "T1.";

    /**
     * Les colonnes de la table représentant le type de l'objet
     */
    protected final Set<String> columns = new HashSet<>();
    /**
     * La source de données associée
     */
    protected DataSource dataSource;
    /**
     * Le nom de la table sur laquelle ce DAO est associé
     */
    protected String tableName;
    /**
     * Les colonnes + préfixe pour les colonnes tel qu'elles apparaitront dans la requête de sélection
     */
    private String columnsNameForRequest = null;

    /**
     * @return la source de données utilisée pour la communication avec la base
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Injection de la source de données
     *
     * @param dataSource la source de données
     */
    public void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * initialise les colonnes associées au type d'objet de ce DAO
     *
     * @throws DataSourceException lance une DataSourceException si aucune connection n'a pu etre etablie ou si des problèmes de syntaxe ont empêché l'envoi d'une requête
     */
    protected void getColumns() throws DataSourceException {
        // Declared outside the try-with-resources so the finally block can close it. Under JDBC,
        // closing a result set that is already closed with its statement does nothing.
        ResultSet rs = null;
        try (final Connection connection = dataSource.getConnection()) {
            // Only the metadata of this query is read; its rows are never iterated.
            try (final PreparedStatement stmt = connection.prepareStatement(String.format("select * from `%s` T1", tableName))) {
                rs = stmt.executeQuery();
                ResultSetMetaData md = rs.getMetaData();
                int columnCount = md.getColumnCount();
                // JDBC column indexes start at 1. Because columns is a set, a second call adds no
                // duplicates, but it also never drops names already stored.
                for (int i = 1; i <= columnCount; i++) {
                    columns.add(md.getColumnName(i));
                }
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occured retrieving columns for table %s", tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occured closing ResultSet during getColumns() for table %s", tableName), e);
                }
            }
        }
    }

    @Deprecated
    @Override
    public List<T> select(final String request) throws DataSourceException {
        // The column list is built on first use and reused by later calls.
        initColumns();

        ResultSet rs = null;
        final List<T> results = new ArrayList<>();
        // For columns {ID_X, NAME} on table X this gives "select DISTINCT T1.ID_X , T1.NAME from
        // `X` T1 ". Column order follows HashSet iteration. The trailing space lets request be
        // appended directly.
        String query = String.format(SELECT_DISTINCT, columnsNameForRequest, tableName);
        // A null request selects every row of the table.
        if (request != null) {
            query += request;
        }
        try (final Connection connection = dataSource.getConnection()) {
            try (final PreparedStatement stmt = connection.prepareStatement(query)) {
                rs = stmt.executeQuery();
                // Each row goes through fill. A query with no rows returns an empty list, not
                // null.
                while (rs.next()) {
                    results.add(fill(rs));
                }
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("Selection request on table \"%s\" failed", tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occured closing ResultSet during select() for table %s", tableName), e);
                }
            }
        }
        return results;
    }

    /**
     * Rebuilt when either cache is empty. columnsNameForRequest is null until the first call.
     */
    private void initColumns() throws DataSourceException {
        if (columns.isEmpty() || StringUtils.isBlank(columnsNameForRequest)) {
            getColumns();
            final Collection<String> columnsName = CollectionUtils.collect(columns, new Transformer() {
                @Override
                public String transform(final Object input) {
                    return COLUMNS_PREFIX + input;
                }
            });
            columnsNameForRequest = StringUtils.join(columnsName, " , ");
        }
    }

    /**
     * Supprime un objet (ligne de la table associée) en base.
     *
     * @param id l'id de l'objet à supprimer
     * @throws DeleteFromDataSourceException si un problème de syntaxe est détecté, ou si aucune ligne ou plusieurs lignes ont été supprimées
     */
    @Override
    public void delete(final Long id) throws DeleteFromDataSourceException {
        try (final Connection connection = dataSource.getConnection()) {
            // %1$s reuses the table name for the key column: table USER gives "delete from `USER`
            // WHERE ID_USER = ?".
            try (final PreparedStatement stmt = connection.prepareStatement(String.format("delete from `%1$s` WHERE ID_%1$s = ?", tableName))) {
                stmt.setObject(1, id, Types.BIGINT);
                int rowsAffected = stmt.executeUpdate();
                // Exactly one row must be removed. Zero rows and several rows both throw.
                if (rowsAffected == 0) {
                    throw new DeleteFromDataSourceException(String.format("Table \"%s\" doesn't contain any row width id %d", tableName, id));
                }
                if (rowsAffected > 1) {
                    throw new DeleteFromDataSourceException(String.format("Table \"%s\" contains more than one row width id %d", tableName, id));
                }
            }
        } catch (SQLException e) {
            // SQL errors are wrapped as well, so callers only ever handle
            // DeleteFromDataSourceException.
            throw new DeleteFromDataSourceException(String.format("An error occured during deletion of row with id %d from table \"%s\"", id, tableName), e);
        }
    }

    @Override
    public T getById(final Long id) throws DataSourceException {
        ResultSet rs = null;
        T object = null;
        try (final Connection connection = dataSource.getConnection()) {
            try (final PreparedStatement stmt = connection.prepareStatement(String.format("select * from `%1$s` T1 WHERE T1.ID_%1$s = ?", tableName))) {
                stmt.setObject(1, id, Types.BIGINT);
                rs = stmt.executeQuery();
                // Only the first row is read. A missing row throws instead of returning null.
                if (rs.first()) {
                    object = fill(rs);
                } else {
                    // This is not an SQLException, so it passes through the catch unchanged; the
                    // finally still closes rs.
                    throw new DataSourceException(String.format("No row with id %d from table %s could be retrieved", id, tableName));
                }
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occured retrieving object with id %d from table %s", id, tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occured closing ResultSet during getById() on table %s", tableName), e);
                }
            }
        }
        return object;
    }

    /**
     * @param result le result set avec la requête déjà envoyée pour cette ligne
     * @return un objet correspondant à la ligne courante dans ce resultset
     */
    protected abstract T fill(ResultSet result) throws DataSourceException;
}
