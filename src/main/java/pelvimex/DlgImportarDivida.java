/*
 * Turns overdue, unpaid IPTU installments of one exercise into debt rows. On F6 or the Importar
 * button, importar() reads the matching installments in one query and groups them by lançamento in
 * read order. It then inserts one DIVIDA row per lançamento and one DIVIDA_ITEM row per
 * installment, in a single transaction committed at the end. The tribute chosen in the combo,
 * filled at construction, is used both by the duplicate check and by the new rows.
 */
package pelvimex;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Importa para a Dívida Ativa as parcelas em aberto (vencidas e não pagas) dos lançamentos do
 * IPTU de um exercício: cada lançamento (IPTU_MOVIMENTO) vira uma dívida do contribuinte, com a
 * inscrição do imóvel, e cada parcela aberta (IPTU_MOVIMENTO_PARCELA) uma parcela da dívida.
 * Lançamentos que já têm dívida do mesmo tipo, devedor, inscrição e exercício não são importados
 * de novo.
 */
public class DlgImportarDivida extends HotkeyDialog {

    /**
     * Supplies the transaction connections; only the constructor that takes it sets it.
     */
    private Acesso acesso;

    /**
     * Only forwards parent and modality; it builds no components and leaves acesso unset.
     */
    public DlgImportarDivida(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The dialog is always modal. initComponents must run before preencherTipoDivida and the
     * exercise default, which both use its fields. The exercise starts one below
     * Global.id_exercicio.
     */
    public DlgImportarDivida(Frame parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        preencherTipoDivida();
        txtExercicio.setText((Global.id_exercicio - 1) + "");
        setLocationRelativeTo(parent);
    }

    /**
     * F5 and the Fechar button both just dispose the dialog.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * F6 and the Importar button both run importar().
     */
    @Override
    protected void eventoF6() {
        importar();
    }

    /**
     * Tipos de dívida; o tipo de descrição IPTU vem selecionado quando existe.
     */
    private void preencherTipoDivida() {
        // The transaction connection is used only for reading here; nothing is committed, and it
        // is closed after the loop.
        Connection c = acesso.novaTransacao();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY DESCRICAO");
            while (rs.next()) {
                Valor v = new Valor(rs.getInt("ID_TIPO"), rs.getString("DESCRICAO"));
                txtTipoDivida.addItem(v);
                // If several types are named IPTU in any letter case, the last one read stays
                // selected. When none exists, the default combo model has already selected the
                // first item added, the alphabetically first type.
                if ("IPTU".equalsIgnoreCase(v.getAlias())) {
                    txtTipoDivida.setSelectedItem(v);
                }
            }
            rs.getStatement().close();
            c.close();
        } catch (Exception e) {
            Util.erro("Falha ao preencher tipo de dívida.", e);
        }
    }

    private void importar() {
        // Given that default selection, only an empty type list leaves the index at -1 here.
        if (txtTipoDivida.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione o tipo de dívida!");
            return;
        }
        int exercicio;
        // parseInt rejects blanks, letters and values outside the int range, so any of these stops
        // before a connection is opened.
        try {
            exercicio = Integer.parseInt(txtExercicio.getText().trim());
        } catch (NumberFormatException e) {
            Util.mensagemAlerta("Informe corretamente o exercício!");
            return;
        }
        // The combo holds Valor items built from ID_TIPO, so the cast matches what
        // preencherTipoDivida stored.
        int id_tipo = (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();

        Connection c = acesso.novaTransacao();
        try {
            // Parcelas abertas agrupadas por lançamento: {pessoa, inscrição, imóvel} e as parcelas.
            String sql = "SELECT M.ID_MOVIMENTO, M.ID_PESSOA, M.ID_IPTU_IMOVEL, I.INSCRICAO,\n"
                    + " MP.PARCELA, MP.DT_VENCIMENTO, MP.VL_PARCELA\n"
                    + " FROM IPTU_MOVIMENTO M\n"
                    + " INNER JOIN IPTU_IMOVEL I ON I.ID_IPTU_IMOVEL = M.ID_IPTU_IMOVEL\n"
                    + " INNER JOIN IPTU_MOVIMENTO_PARCELA MP ON MP.ID_MOVIMENTO = M.ID_MOVIMENTO\n"
                    + " WHERE M.ID_EXERCICIO = ?\n"
                    + " AND COALESCE(MP.VL_PAGO, 0) = 0\n"
                    + " AND MP.DT_VENCIMENTO < CURRENT_DATE\n"
                    + " AND NOT EXISTS (SELECT 1 FROM DIVIDA D WHERE D.ID_TIPO = ? AND D.ID_PESSOA = M.ID_PESSOA\n"
                    + "   AND D.INSCRICAO = I.INSCRICAO AND D.ID_EXERCICIO = M.ID_EXERCICIO)\n"
                    + " ORDER BY M.ID_MOVIMENTO, MP.PARCELA";
            // Parameter 1 is the exercise and parameter 2 the tribute for the NOT EXISTS check.
            // That check sees only DIVIDA rows that exist before this run.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setInt(1, exercicio);
            ps.setInt(2, id_tipo);
            ResultSet rs = ps.executeQuery();
            // LinkedHashMap keeps the ORDER BY. lancamentos holds the header from each
            // lançamento's first row, and parcelas holds its installments in parcel order.
            Map<Integer, Object[]> lancamentos = new LinkedHashMap<Integer, Object[]>();
            Map<Integer, List<Object[]>> parcelas = new LinkedHashMap<Integer, List<Object[]>>();
            while (rs.next()) {
                int id_movimento = rs.getInt("ID_MOVIMENTO");
                if (!lancamentos.containsKey(id_movimento)) {
                    lancamentos.put(id_movimento, new Object[]{rs.getInt("ID_PESSOA"), rs.getString("INSCRICAO"), rs.getInt("ID_IPTU_IMOVEL")});
                    parcelas.put(id_movimento, new ArrayList<Object[]>());
                }
                // Each installment is stored as {parcela, vencimento, valor}, and the code below
                // reads these back by index 0, 1 and 2.
                parcelas.get(id_movimento).add(new Object[]{rs.getInt("PARCELA"), rs.getDate("DT_VENCIMENTO"), rs.getDouble("VL_PARCELA")});
            }
            ps.close();

            // With no row there is nothing to insert; the connection is closed without a commit
            // and the user is told.
            if (lancamentos.isEmpty()) {
                c.close();
                Util.mensagemAlerta("Nenhuma parcela em aberto para importar!");
                return;
            }

            PreparedStatement psDivida = c.prepareStatement("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO,\n"
                    + " ID_CADASTRO, DT_DIVIDA, OBS, VL_TOTAL, QTD_PARCELAS) VALUES (?, ?, ?, ?, ?, ?, CURRENT_DATE, ?, ?, ?)");
            PreparedStatement psItem = c.prepareStatement("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, VL_PRINCIPAL,\n"
                    + " VL_CORRECAO, VL_MULTA, VL_JUROS, DT_VENCIMENTO, VL_TOTAL) VALUES (?, ?, ?, ?, 0, 0, 0, ?, ?)");
            int qtd_dividas = 0;
            int qtd_parcelas = 0;
            for (Map.Entry<Integer, Object[]> l : lancamentos.entrySet()) {
                // The next ID_DIVIDA is read again for each lançamento inside the same
                // transaction, so it sees the row just inserted. Example: a maximum of 200 gives
                // 201 to the first lançamento and 202 to the second.
                ResultSet qry = c.createStatement().executeQuery("SELECT COALESCE(MAX(ID_DIVIDA), 0) + 1 FROM DIVIDA");
                qry.next();
                int id_divida = qry.getInt(1);
                qry.getStatement().close();

                int id_pessoa = (Integer) l.getValue()[0];
                // Example: installments of 50.0 and 75.5 give VL_TOTAL 125.5 and QTD_PARCELAS 2.
                double vl_total = 0;
                for (Object[] p : parcelas.get(l.getKey())) {
                    vl_total += (Double) p[2];
                }
                psDivida.setInt(1, id_divida);
                psDivida.setInt(2, id_pessoa);
                psDivida.setInt(3, id_tipo);
                psDivida.setInt(4, exercicio);
                psDivida.setString(5, (String) l.getValue()[1]);
                // ID_CADASTRO receives the property id taken from the lançamento.
                psDivida.setInt(6, (Integer) l.getValue()[2]);
                psDivida.setString(7, "Importada do lançamento " + l.getKey() + " do IPTU");
                psDivida.setDouble(8, vl_total);
                psDivida.setInt(9, parcelas.get(l.getKey()).size());
                psDivida.executeUpdate();

                // Each installment becomes an item whose principal and total both equal its value,
                // with zero correction, fine and interest. Its DT_VENCIMENTO keeps the original
                // due date.
                for (Object[] p : parcelas.get(l.getKey())) {
                    psItem.setInt(1, id_divida);
                    psItem.setInt(2, id_pessoa);
                    psItem.setInt(3, (Integer) p[0]);
                    psItem.setDouble(4, (Double) p[2]);
                    psItem.setDate(5, (java.sql.Date) p[1]);
                    psItem.setDouble(6, (Double) p[2]);
                    psItem.executeUpdate();
                    qtd_parcelas++;
                }
                qtd_dividas++;
            }
            psDivida.close();
            psItem.close();
            // The commit comes only after every dívida and item is inserted, so the run applies
            // all of its rows or none.
            c.commit();
            c.close();
            // The status label keeps the counts visible in the dialog after the message box
            // closes.
            lblStatus.setText(qtd_dividas + " dívida(s) e " + qtd_parcelas + " parcela(s) importadas.");
            Util.mensagemInformacao("Importação concluída: " + qtd_dividas + " dívida(s) com "
                    + qtd_parcelas + " parcela(s).");
        } catch (Exception e) {
            // Any failure rolls back every insert of this run. Errors from the rollback or the
            // close are ignored, so the original error is the one reported.
            try {
                c.rollback();
                c.close();
            } catch (Exception e1) {
            }
            Util.erro("Falha ao importar as dívidas.", e);
        }
    }

    /**
     * Builds a single white panel holding the description, the type combo, the exercise field, the
     * status label and the two buttons.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtTipoDivida = new JComboBox<Valor>();
        txtExercicio = new JTextField();
        lblStatus = new JLabel();
        jSeparator1 = new JSeparator();
        btnImportar = new JButton();
        btnFechar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar Dívida");

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Importa as parcelas vencidas e não pagas dos lançamentos do IPTU para a Dívida Ativa");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Tipo de Dívida:");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Exercício do lançamento:");

        txtTipoDivida.setBackground(new Color(254, 254, 254));
        txtTipoDivida.setFont(new Font("Dialog", 1, 11));

        txtExercicio.setFont(new Font("Dialog", 0, 11));

        lblStatus.setFont(new Font("Dialog", 0, 11));

        btnImportar.setBackground(new Color(245, 245, 245));
        btnImportar.setFont(new Font("Dialog", 0, 12));
        btnImportar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnImportar.setText("Importar - F6");
        // Button clicks call the same eventoF6 and eventoF5 that the hotkeys use.
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF6();
            }
        });

        btnFechar.setBackground(new Color(245, 245, 245));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        btnFechar.setText("Fechar - F5");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(jLabel3))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                            .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                    .add(lblStatus)
                    .add(jSeparator1)
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(btnImportar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .add(18, 18, 18)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(lblStatus)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImportar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    private JButton btnFechar;
    private JButton btnImportar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel lblStatus;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JTextField txtExercicio;
    /**
     * Its items are Valor pairs of ID_TIPO and DESCRICAO.
     */
    private JComboBox<Valor> txtTipoDivida;
}
