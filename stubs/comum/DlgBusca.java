/*
 * Stand-in for the maker's comum library: the common part of the modal pickers DlgBuscaPessoa,
 * DlgBuscaCidade, DlgBuscaBairro and DlgBuscaLogradouro (search box, result list, choose or
 * cancel).
 */
package comum;

import componente.Util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A search by name: one hit answers at once, several (or none) show the list, and cancelling
 * answers null. Subclasses give the query and turn a row into their result class.
 */
abstract class DlgBusca<T> extends JDialog
{
    private Connection con;
    private String filtroSql;
    private List<T> itens = new ArrayList<T>();
    // Set once the caller has had its answer; the dialog is then never shown again.
    protected boolean respondido;
    protected boolean buscado;

    DlgBusca(Window owner, Connection con, String filtroSql, String titulo, String[] colunas)
    {
        super(owner, titulo, Dialog.ModalityType.APPLICATION_MODAL);
        this.con = con;
        this.filtroSql = filtroSql;
        initComponents();
        tblResultado.setModel(new DefaultTableModel(colunas, 0)
        {
            @Override
            public boolean isCellEditable(int linha, int coluna)
            {
                return false;
            }
        });
        setSize(560, 380);
        setLocationRelativeTo(owner);
    }

    /**
     * The SELECT of the search: its WHERE holds one parameter, the name pattern, and ends where
     * the caller's filter may be appended with AND.
     */
    protected abstract String getSql();

    protected abstract String getOrdem();

    protected abstract T lerItem(ResultSet rs) throws SQLException;

    protected abstract Object[] getLinha(T item);

    protected abstract void responder(T item);

    /**
     * The pattern of the name for the typed text: names that start with it.
     */
    protected String getPadrao(String texto)
    {
        return texto.trim().toUpperCase() + "%";
    }

    /**
     * Runs the search and fills the list; returns the number of hits.
     */
    protected int preencher(String texto)
    {
        buscado = true;
        txtBuscar.setText(texto);
        DefaultTableModel modelo = (DefaultTableModel) tblResultado.getModel();
        modelo.setRowCount(0);
        itens.clear();
        String sql = getSql();
        if (filtroSql != null && filtroSql.trim().length() > 0)
        {
            sql += " AND (" + filtroSql + ")";
        }
        sql += " ORDER BY " + getOrdem();
        try
        {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, getPadrao(texto));
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                T item = lerItem(rs);
                itens.add(item);
                modelo.addRow(getLinha(item));
            }
            ps.close();
        }
        catch (SQLException e)
        {
            Util.erro("Falha ao buscar registros.", e);
        }
        if (itens.size() > 0)
        {
            tblResultado.setRowSelectionInterval(0, 0);
        }
        return itens.size();
    }

    /**
     * Searches; a single hit answers at once, otherwise the dialog is shown until a choice or a
     * cancel.
     */
    protected void buscarExibir(String texto)
    {
        if (!buscarResponder(texto))
        {
            exibir();
        }
    }

    /**
     * Searches; a single hit answers at once. Returns whether the caller got its answer.
     */
    protected boolean buscarResponder(String texto)
    {
        if (preencher(texto) == 1)
        {
            responderItem(itens.get(0));
        }
        return respondido;
    }

    protected void exibir()
    {
        if (!respondido)
        {
            super.setVisible(true);
        }
    }

    private void responderItem(T item)
    {
        respondido = true;
        dispose();
        responder(item);
    }

    private void selecionar()
    {
        int linha = tblResultado.getSelectedRow();
        if (linha < 0)
        {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        responderItem(itens.get(tblResultado.convertRowIndexToModel(linha)));
    }

    private void cancelar()
    {
        responderItem(null);
    }

    private void initComponents()
    {
        pnlBusca = new JPanel();
        lblBuscar = new JLabel();
        txtBuscar = new JTextField();
        btnBuscar = new JButton();
        scrResultado = new JScrollPane();
        tblResultado = new JTable();
        pnlBotoes = new JPanel();
        btnSelecionar = new JButton();
        btnCancelar = new JButton();

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Closing the window is a cancel, so the caller gets its null answer.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                cancelar();
            }
        });
        getContentPane().setLayout(new BorderLayout());

        lblBuscar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBuscar.setText("Buscar:");
        txtBuscar.setFont(new Font("Dialog", 0, 11));
        txtBuscar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnBuscarActionPerformed(evt);
            }
        });
        btnBuscar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnBuscar.setText("Buscar");
        btnBuscar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnBuscarActionPerformed(evt);
            }
        });

        GroupLayout pnlBuscaLayout = new GroupLayout(pnlBusca);
        pnlBusca.setLayout(pnlBuscaLayout);
        pnlBuscaLayout.setHorizontalGroup(
            pnlBuscaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBuscaLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(lblBuscar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtBuscar, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnBuscar)
                    .addContainerGap())
        );
        pnlBuscaLayout.setVerticalGroup(
            pnlBuscaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBuscaLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlBuscaLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblBuscar)
                        .add(txtBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(btnBuscar))
                    .addContainerGap())
        );
        getContentPane().add(pnlBusca, BorderLayout.NORTH);

        tblResultado.setFont(new Font("Dialog", 0, 11));
        tblResultado.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Enter chooses the selected row instead of moving to the next one.
        tblResultado.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selecionar");
        tblResultado.getActionMap().put("selecionar", new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                selecionar();
            }
        });
        tblResultado.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() == 2)
                {
                    selecionar();
                }
            }
        });
        scrResultado.setViewportView(tblResultado);
        getContentPane().add(scrResultado, BorderLayout.CENTER);

        btnSelecionar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSelecionar.setText("Selecionar - Enter");
        btnSelecionar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                selecionar();
            }
        });
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setText("Cancelar - Esc");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelar();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelar");
        getRootPane().getActionMap().put("cancelar", new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelar();
            }
        });

        GroupLayout pnlBotoesLayout = new GroupLayout(pnlBotoes);
        pnlBotoes.setLayout(pnlBotoesLayout);
        pnlBotoesLayout.setHorizontalGroup(
            pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBotoesLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnSelecionar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap())
        );
        pnlBotoesLayout.setVerticalGroup(
            pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBotoesLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSelecionar)
                        .add(btnCancelar))
                    .addContainerGap())
        );
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
    }

    private void btnBuscarActionPerformed(ActionEvent evt)
    {
        preencher(txtBuscar.getText());
        tblResultado.requestFocus();
    }

    protected JTextField txtBuscar;
    private JButton btnBuscar;
    private JButton btnCancelar;
    private JButton btnSelecionar;
    private JLabel lblBuscar;
    private JPanel pnlBotoes;
    private JPanel pnlBusca;
    private JScrollPane scrResultado;
    private JTable tblResultado;
}
