/*
 * Stand-in for the maker's court-file library (txt.judiciaria): panel that reads the court's
 * return file, in the layout FrmExportarArquivoForum writes (see there), and stores in each
 * petition (DIVIDA_PETICAO) the process number the court gave it, and the protocol and vara when
 * the court filled them. Lines without a process number are left alone.
 */
package txt.judiciaria;

import componente.Acesso;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ImportarArqForum extends HotkeyPanel {

    private Frame owner;
    private Acesso acesso;

    private JButton btnArquivo;
    private JButton btnFechar;
    private JButton btnImportar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel labTitulo;
    private JLabel lblResultado;
    private JTextField txtArquivo;

    public ImportarArqForum(Frame owner, Acesso acesso) {
        this.owner = owner;
        this.acesso = acesso;
        initComponents();
    }

    private void initComponents() {
        labTitulo = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtArquivo = new JTextField();
        btnArquivo = new JButton();
        btnImportar = new JButton();
        btnFechar = new JButton();
        lblResultado = new JLabel();

        setBackground(new Color(255, 255, 255));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPORTAR ARQUIVO DE RETORNO DO FÓRUM");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Grava nas petições o nº de processo dado pelo fórum.");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Arquivo:");

        btnArquivo.setText("...");
        btnArquivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                escolherArquivo();
            }
        });

        btnImportar.setFont(new Font("Dialog", 0, 12));
        btnImportar.setText("F6 - Importar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF6();
            }
        });

        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setText("F5 - Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });

        lblResultado.setFont(new Font("Dialog", 1, 11));
        lblResultado.setForeground(new Color(0, 0, 102));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel1)
                    .add(layout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtArquivo, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnArquivo))
                    .add(layout.createSequentialGroup()
                        .add(btnImportar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar))
                    .add(lblResultado))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtArquivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnArquivo))
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImportar)
                    .add(btnFechar))
                .add(18, 18, 18)
                .add(lblResultado)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void escolherArquivo() {
        JFileChooser fc = new JFileChooser();
        if (txtArquivo.getText().trim().length() != 0) {
            fc.setSelectedFile(new File(txtArquivo.getText().trim()));
        }
        if (fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            txtArquivo.setText(fc.getSelectedFile().getPath());
        }
    }

    protected void eventoF5() {
        Container pai = getParent();
        if (pai != null) {
            pai.remove(this);
            pai.validate();
            pai.repaint();
        }
    }

    protected void eventoF6() {
        importar();
    }

    private void importar() {
        File arquivo = new File(txtArquivo.getText().trim());
        if (txtArquivo.getText().trim().length() == 0 || !arquivo.isFile()) {
            Util.mensagemAlerta("Arquivo não encontrado!");
            return;
        }
        int atualizadas = 0;
        try {
            Connection c = acesso.novaTransacao();
            try {
                PreparedStatement ps = c.prepareStatement("UPDATE DIVIDA_PETICAO SET N_PROCESSO = ?,"
                        + " EXECUCAO_PROTOCOLO = COALESCE(?, EXECUCAO_PROTOCOLO), VARA = COALESCE(?, VARA)"
                        + " WHERE ID_PETICAO = ?");
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), "UTF-8"));
                try {
                    String linha;
                    while ((linha = in.readLine()) != null) {
                        String[] f = linha.split(FrmExportarArquivoForum.SEPARADOR, -1);
                        if (!f[0].trim().equals("P") || f.length < 8 || f[7].trim().length() == 0) {
                            continue;
                        }
                        String protocolo = f[2].trim();
                        String vara = f.length > 8 ? f[8].trim() : "";
                        ps.setString(1, f[7].trim());
                        ps.setString(2, protocolo.length() == 0 ? null : protocolo);
                        ps.setObject(3, vara.length() == 0 ? null : Integer.valueOf(vara), java.sql.Types.INTEGER);
                        ps.setInt(4, Integer.parseInt(f[1].trim()));
                        atualizadas += ps.executeUpdate();
                    }
                } finally {
                    in.close();
                }
                ps.close();
                c.commit();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao importar o arquivo do fórum.", e);
            return;
        }
        if (atualizadas == 0) {
            lblResultado.setText("");
            Util.mensagemAlerta("Nenhuma petição do arquivo foi atualizada!");
        } else {
            lblResultado.setText(atualizadas + " petição(ões) atualizada(s).");
            Util.mensagemInformacao("Arquivo importado com sucesso!\n" + atualizadas + " petição(ões) atualizada(s).");
        }
    }
}
