/*
 * Lets the user pick an organ and an exercise on the login window. preencherCombos loads both
 * lists from an open connection and reselects the pair kept in the login's properties. getOrgao
 * and getExercicio hand the current choice to the caller, and salvarPropriedades writes it back.
 * The properties object comes from the Login2 given to the constructor, so reading and saving work
 * on that one instance. preencherCombos must run before the getters return anything, and
 * salvarPropriedades expects both combos to hold a selection.
 */
package pelvimex;

import componente.Propriedades;
import componente.Util;

import eddydata.modelo.Login2;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extra panel of the login window: the organ (CONTABIL_ORGAO) and the exercise (EXERCICIO) of
 * the session. The last choice is kept in the login's acesso.ini (keys orgao and exercicio) and
 * selected again at the next login.
 */
public class CorpoLogin extends JPanel
{
    /**
     * Source of the shared Propriedades object; it is fetched again on every fill and save rather
     * than kept here.
     */
    private Login2 login;

    public CorpoLogin(Login2 login)
    {
        this.login = login;
        initComponents();
    }

    /**
     * Fills both combos from the database and selects the choice kept in acesso.ini. Without a
     * kept choice nothing is selected.
     */
    public void preencherCombos(Connection c)
    {
        Propriedades p = login.getPropriedades();
        // Emptied first so that a second call replaces the lists instead of appending to them.
        cmbOrgao.removeAllItems();
        cmbExercicio.removeAllItems();
        try
        {
            // One Statement serves both queries. Running the second query closes the first
            // ResultSet, which is fully read by then.
            Statement st = c.createStatement();
            ResultSet rs = st.executeQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
            while (rs.next())
            {
                cmbOrgao.addItem(new ItemOrgao(rs.getString(1), rs.getString(2)));
            }
            // DESC puts the exercises newest first, so the highest ID_EXERCICIO is item 0.
            rs = st.executeQuery("SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC");
            while (rs.next())
            {
                cmbExercicio.addItem(Integer.valueOf(rs.getInt(1)));
            }
            st.close();
        }
        catch (SQLException ex)
        {
            // On failure the error is shown and the method carries on. The combos keep whatever
            // rows were added before the exception, and the reselection below still runs on them.
            Util.erro("Falha ao carregar órgãos e exercícios.", ex);
        }

        // Cleared first so that nothing ends up selected when there is no kept value or it is not
        // in the list; a null property never equals an id. The loop does not stop at a match, so
        // if an id occurred twice the last one would win.
        cmbOrgao.setSelectedIndex(-1);
        for (int i = 0; i < cmbOrgao.getItemCount(); i++)
        {
            if (((ItemOrgao) cmbOrgao.getItemAt(i)).id.equals(p.getProperty("orgao")))
            {
                cmbOrgao.setSelectedIndex(i);
            }
        }
        cmbExercicio.setSelectedIndex(-1);
        for (int i = 0; i < cmbExercicio.getItemCount(); i++)
        {
            // The Integer item is compared by its decimal text: item 7 matches a kept "7" but not
            // "07" or " 7".
            if (cmbExercicio.getItemAt(i).toString().equals(p.getProperty("exercicio")))
            {
                cmbExercicio.setSelectedIndex(i);
            }
        }
    }

    // The ID_ORGAO of the selected organ, or null.
    public Object getOrgao()
    {
        ItemOrgao item = (ItemOrgao) cmbOrgao.getSelectedItem();
        // Returns the id string, not the "id - nome" text the combo displays.
        return item == null ? null : item.id;
    }

    // The selected exercise as an Integer, or null.
    public Object getExercicio()
    {
        return cmbExercicio.getSelectedItem();
    }

    /**
     * Writes both choices into the properties and then to acesso.ini through salvar. Both combos
     * must have a selection, because each value is turned into a string. A failed write is only
     * printed, and the new values stay in the in-memory properties.
     */
    public void salvarPropriedades()
    {
        Propriedades p = login.getPropriedades();
        p.setProperty("orgao", getOrgao().toString());
        p.setProperty("exercicio", getExercicio().toString());
        try
        {
            p.salvar();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Combo item that keeps the key apart from the label. The combo shows toString, so id "3" with
     * nome "Fundo" shows "3 - Fundo", while getOrgao reads only id.
     */
    private static class ItemOrgao
    {
        private String id;
        private String nome;

        ItemOrgao(String id, String nome)
        {
            this.id = id;
            this.nome = nome;
        }

        public String toString()
        {
            return id + " - " + nome;
        }
    }

    private void initComponents()
    {
        jLabel1 = new JLabel();
        cmbOrgao = new JComboBox();
        jLabel2 = new JLabel();
        cmbExercicio = new JComboBox();

        setBackground(new Color(255, 255, 255));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Órgão:");

        cmbOrgao.setFont(new Font("Dialog", 0, 11));

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Exercício:");

        cmbExercicio.setFont(new Font("Dialog", 0, 11));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels share a right-aligned column. The organ combo starts at 220 pixels and
        // stretches with the panel, while the exercise combo stays fixed at 90.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(cmbOrgao, 0, 220, Short.MAX_VALUE)
                    .add(cmbExercicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(cmbOrgao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(cmbExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
        );
        // Gives the panel its layout's preferred size at once, before any parent lays it out.
        setSize(getPreferredSize());
    }

    private JComboBox cmbExercicio;
    private JComboBox cmbOrgao;
    private JLabel jLabel1;
    private JLabel jLabel2;
}
