/*
 * Stand-in for the maker's court-file library (txt.judiciaria): window that writes the file of
 * petitions to send to the court (forum). ImportarArqForum reads the same layout back when the
 * court returns it with the process numbers filled in.
 *
 * File layout (text, UTF-8, one record a line, fields separated by ';'):
 *   F;<id forum>;<forum name>;<comarca>;<date written dd/MM/yyyy>;<number of petitions>
 *   P;<id petição>;<execução/protocolo>;<date of petition dd/MM/yyyy>;<total 0.00>;<CPF/CNPJ>;
 *     <debtor>;<nº processo>;<vara>
 * On export the last two fields of each P line are empty (petitions not yet filed); the court
 * returns the same lines with its process number, and optionally its protocol and vara id.
 */
package txt.judiciaria;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmExportarArquivoForum extends JFrame {

    static final String SEPARADOR = ";";

    private Acesso acesso;

    private JButton btnArquivo;
    private JButton btnFechar;
    private JButton btnGerar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel labTitulo;
    private JPanel pnlBotoes;
    private JPanel pnlCorpo;
    private JTextField txtArquivo;
    private componente.EddyFormattedTextField txtDataFinal;
    private componente.EddyFormattedTextField txtDataInicial;

    public FrmExportarArquivoForum(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
        txtArquivo.setText(new File(System.getProperty("user.home"), "peticoes_forum.txt").getPath());
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        pnlCorpo = new JPanel();
        labTitulo = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtDataInicial = new componente.EddyFormattedTextField();
        txtDataFinal = new componente.EddyFormattedTextField();
        txtArquivo = new JTextField();
        btnArquivo = new JButton();
        pnlBotoes = new JPanel();
        btnGerar = new JButton();
        btnFechar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Arquivo Judiciário");

        pnlCorpo.setBackground(new Color(255, 255, 255));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("ARQUIVO DE PETIÇÕES PARA O FÓRUM");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Petições sem nº de processo, com data de:");

        txtDataInicial.setMask("##/##/####");
        txtDataFinal.setMask("##/##/####");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("até:");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Arquivo:");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("(datas em branco: todas as petições sem nº de processo)");

        btnArquivo.setText("...");
        btnArquivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                escolherArquivo();
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel4)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtArquivo, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnArquivo)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtArquivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnArquivo))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        btnGerar.setFont(new Font("Dialog", 0, 12));
        btnGerar.setText("F6 - Gerar Arquivo");
        btnGerar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gerar();
            }
        });

        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setText("F5 - Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        pnlBotoes.add(btnGerar);
        pnlBotoes.add(btnFechar);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "fechar");
        getRootPane().getActionMap().put("fechar", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "gerar");
        getRootPane().getActionMap().put("gerar", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                gerar();
            }
        });

        pack();
    }

    private void escolherArquivo() {
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(txtArquivo.getText()));
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtArquivo.setText(fc.getSelectedFile().getPath());
        }
    }

    /** Texto de um campo do arquivo: sem o separador e sem quebras de linha. */
    static String campo(Object valor) {
        return valor == null ? "" : valor.toString().replace(SEPARADOR, ",").replace('\r', ' ').replace('\n', ' ').trim();
    }

    private void gerar() {
        boolean temInicial = Util.desmascarar("/ ", txtDataInicial.getText()).length() != 0;
        boolean temFinal = Util.desmascarar("/ ", txtDataFinal.getText()).length() != 0;
        if ((temInicial && !Util.isDate(txtDataInicial.getText())) || (temFinal && !Util.isDate(txtDataFinal.getText()))) {
            Util.mensagemAlerta("Preencha as datas corretamente!");
            return;
        }
        if (txtArquivo.getText().trim().length() == 0) {
            Util.mensagemAlerta("Informe o arquivo a gerar!");
            return;
        }

        String sql = "SELECT DP.ID_PETICAO, DP.EXECUCAO_PROTOCOLO, DP.DT_PETICAO, DP.VL_TOTAL, P.CPF_CNPJ, P.NOME\n"
                + " FROM DIVIDA_PETICAO DP\n"
                + " LEFT JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
                + " WHERE COALESCE(DP.N_PROCESSO, '') = ''\n"
                + (temInicial ? " AND DP.DT_PETICAO >= ?\n" : "")
                + (temFinal ? " AND DP.DT_PETICAO <= ?\n" : "")
                + " ORDER BY DP.ID_PETICAO";
        SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy");
        DecimalFormat valor = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        try {
            Connection c = acesso.novaTransacao();
            try {
                PreparedStatement ps = c.prepareStatement(sql);
                int i = 1;
                if (temInicial) {
                    ps.setDate(i++, new java.sql.Date(Util.parseBrStrToDate(txtDataInicial.getText()).getTime()));
                }
                if (temFinal) {
                    ps.setDate(i++, new java.sql.Date(Util.parseBrStrToDate(txtDataFinal.getText()).getTime()));
                }
                ResultSet rs = ps.executeQuery();
                List<String> linhas = new ArrayList<String>();
                while (rs.next()) {
                    linhas.add("P" + SEPARADOR + rs.getInt("ID_PETICAO")
                            + SEPARADOR + campo(rs.getString("EXECUCAO_PROTOCOLO"))
                            + SEPARADOR + (rs.getDate("DT_PETICAO") == null ? "" : data.format(rs.getDate("DT_PETICAO")))
                            + SEPARADOR + valor.format(rs.getDouble("VL_TOTAL"))
                            + SEPARADOR + campo(rs.getString("CPF_CNPJ"))
                            + SEPARADOR + campo(rs.getString("NOME"))
                            + SEPARADOR + SEPARADOR);
                }
                ps.close();
                if (linhas.isEmpty()) {
                    Util.mensagemAlerta("Não existem petições sem nº de processo para o período informado!");
                    return;
                }

                String forum = "F" + SEPARADOR + SEPARADOR + SEPARADOR;
                rs = c.createStatement().executeQuery("SELECT F.ID_FORUM, F.NOME, F.COMARCA FROM DIVIDA_CONFIGURACAO DC"
                        + " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM ORDER BY DC.ID_ORGAO LIMIT 1");
                if (rs.next()) {
                    forum = "F" + SEPARADOR + rs.getInt("ID_FORUM") + SEPARADOR + campo(rs.getString("NOME")) + SEPARADOR + campo(rs.getString("COMARCA"));
                }
                rs.close();

                PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(txtArquivo.getText().trim()), "UTF-8"));
                try {
                    out.print(forum + SEPARADOR + data.format(new java.util.Date()) + SEPARADOR + linhas.size() + "\r\n");
                    for (String linha : linhas) {
                        out.print(linha + "\r\n");
                    }
                } finally {
                    out.close();
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar o arquivo do fórum.", e);
            return;
        }
        Util.mensagemInformacao("Arquivo gerado com sucesso!");
    }
}
